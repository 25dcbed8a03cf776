/*
 * Requests 5-6-5 red, green and blue sizes, overriding those passed to RgbBase.
 */
package app.view;

final class RgbConfig extends RgbBase
{

	public RgbConfig(RenderSurface surface, boolean withDepthBuffer)
	{
		super(surface, 4, 4, 4, 0, 16, 0);
		redSize = 5;
		greenSize = 6;
		blueSize = 5;
	}
}
