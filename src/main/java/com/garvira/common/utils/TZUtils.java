/*
 * Static helpers for Android screens: conditionCheck overloads that show a short toast and return
 * false when a condition fails, locale switching that sets both the JVM default and the activity's
 * resources, display size lookup, bitmap rotation, and a fast approximate inverse square root. The
 * resource-ID and format overloads of conditionCheck resolve and format their message, then hand
 * it to the plain String form.
 */
package com.garvira.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

public class TZUtils {
	private static final String TAG = "TZUtils";
	
	/**
	 * Returns cond unchanged, and the toast appears only when cond is false.
	 */
	public static boolean conditionCheck(Context c , boolean cond, String errorMsg) {
		if (!cond) {
			Toast.makeText(c, errorMsg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean conditionCheck(Context c, boolean cond, int errorMsgID) {
		return conditionCheck(c, cond, c.getResources().getString(errorMsgID));
	}
	
	/**
	 * Each ID in objectIds is resolved to its string and used as a format argument, so a format
	 * such as "%s is empty" receives the resolved label. The message is formatted even when cond
	 * is true.
	 */
	public static boolean conditionCheck(Context c, boolean cond, int errorMsgID, int ... objectIds) {
		String [] args = new String[objectIds.length];
		for (int i = 0; i < objectIds.length; i++) {
			args[i] = c.getResources().getString(objectIds[i]);
		}
		return conditionCheck(c, cond, c.getResources().getString(errorMsgID), args);
	}
	
	public static boolean conditionCheck(Context c, boolean cond, String msgFormat, String ... msgValueArray) {
		return conditionCheck(c, cond, String.format(msgFormat, msgValueArray));
	}
	
	public static void changeLocale(Activity activity, Locale l) {
		 Configuration cfg = new Configuration();  
		  cfg.locale = l;
		  activity.getBaseContext().getResources().updateConfiguration(cfg, activity.getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Splits on underscore, so "zh_TW" gives language zh with country TW. Any other part count,
	 * such as "en", uses only the first part as the language.
	 */
	public static void changeLocale(Activity activity, String languageCodeCountryCode) {
		 String[] localeArray = languageCodeCountryCode.split("_");
		 assert(localeArray.length == 2);
	     Locale aLocale;
	     if (localeArray.length == 2) {
	    	 aLocale = new Locale(localeArray[0], localeArray[1]);
	     } else {
	    	 aLocale = new Locale(localeArray[0]);
	     }
	     Locale.setDefault(aLocale);
	     TZUtils.changeLocale(activity, aLocale);
	}
	
	/**
	 * Get the device's display resolution 
	 * @param context
	 * @return Return the resolution in int array. The result will be int[]{width, height}
	 */
	public static int[] getDeviceResolution(Context context) {
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		return new int[]{width, height}; 
	}
	
	/**
	 * Rotates about the bitmap's centre and recycles the input once a new bitmap is made, so
	 * callers must keep only the returned one. On zero degrees, on null input or on out-of-memory,
	 * the input comes back unrotated and unrecycled.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();            
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);            
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
            	Log.e(TAG, ex.getMessage());
            }
        }
        return b;
    }
	
	public static float invSqrt( Float x ) {
		  // x is a boxed Float, so a null argument throws NullPointerException on this unboxing.
		  float xhalf = 0.5f * x;
		  int i = Float.floatToIntBits(x);
		  i = 0x5f375a86 - (i >> 1);
		  x = Float.intBitsToFloat(i);
		  // One Newton-Raphson step refines the bit-level estimate of 1/sqrt(x).
		  x *= (1.5f - xhalf * x * x);
		  return x;
		}
}
