// Stand-in for an outside utility library that no registry serves: shows a short toast.
package com.thevediogroup.datahelper.utils;

import android.widget.Toast;

import com.thefinestartist.Base;

public class ToastUtils {
    public static void show(int messageId) {
        Toast.makeText(Base.getContext(), messageId, Toast.LENGTH_SHORT).show();
    }
}
