package com.linktech.linksmspayment.utiltools;

/** Stand-in for the Beijing Unicom SDK's constants (outside code that cannot be had). */
public class ResourceTool {
	public static int SDK_DATA_REQ = 1001;
}
