// Stand-in for an outside utility library that no registry serves: shows a short toast.
package com.thevediogroup.datahelper.utils;

import android.widget.Toast;

import com.thefinestartist.a_2;

public class ToastUtils {
    public static void show(int messageId) {
        Toast.makeText(a_2.a(), messageId, Toast.LENGTH_SHORT).show();
    }
}
