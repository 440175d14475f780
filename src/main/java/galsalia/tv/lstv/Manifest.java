/*
 * Holds string constants naming the flashlight permission and this app's push-message permission.
 */
package galsalia.tv.lstv;

public final class Manifest {
	public static final class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String JPUSH_MESSAGE = "galsalia.tv.lstv.permission.JPUSH_MESSAGE";
	}
}
