package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, which is the host's part: Robolectric makes no GL surface. A GL10 that
 * draws nothing; it hands out texture names, and passes each call to an observer if one is given.
 */
public final class StandInGL {
	public static GL10 create(InvocationHandler observer) {
		int[] lastName = { 0 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures"))
						for (int i = 0; i < (Integer) args[0]; i++)
							((int[]) args[1])[(Integer) args[2] + i] = ++lastName[0];
					if (observer != null)
						observer.invoke(proxy, method, args);
					Class<?> type = method.getReturnType();
					return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
				});
	}
}
