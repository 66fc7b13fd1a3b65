package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in for a drawable of the materialprogressbar library, which no registry serves and which
 * material-dialogs uses for its progress dialogs: a plain grey shape, tinted as asked.
 */
public class IndeterminateCircularProgressDrawable extends ColorDrawable {
    public IndeterminateCircularProgressDrawable(Context context) {
        super(Color.GRAY);
    }
}
