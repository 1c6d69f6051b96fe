// Stand-in for an outside start-up hook whose code is not in this project: it does nothing.
package com.android.support;

import android.content.Context;

public class Main {
	public static void Start(Context context) {
	}
}
