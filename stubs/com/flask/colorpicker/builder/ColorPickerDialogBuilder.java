/*
 * Stand-in for the colour-picker library (not served): in place of a colour wheel, the dialog has
 * a hex field (#AARRGGBB or #RRGGBB) and a preview of the colour entered. The options that only
 * shape the real wheel are accepted and change nothing.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder mBuilder;
    private final Context mContext;
    private final EditText mColorEdit;
    private final View mColorPreview;
    private int mColor;
    private OnColorChangedListener mOnColorChangedListener;
    private OnColorSelectedListener mOnColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mColorEdit = new EditText(context);
        mColorEdit.setVisibility(View.GONE);
        mColorPreview = new View(context);
        mColorPreview.setVisibility(View.GONE);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        mColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder lightnessSliderOnly() {
        return this;
    }

    public ColorPickerDialogBuilder showColorPreview(boolean showPreview) {
        mColorPreview.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean showEdit) {
        mColorEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        mColorEdit.setTextColor(color);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        mOnColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands over the last colour parsed from the hex field, or the initial colour if
                // none was parsed, with a one-element array of it. The library's own dialog passes
                // the colour chosen on its wheel and all the colours its picker view holds.
                listener.onClick(dialog, mColor, new Integer[]{mColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        mColorEdit.setText(String.format("#%08X", mColor));
        mColorPreview.setBackgroundColor(mColor);
        // Each edit that reads as a colour becomes the chosen one; other text leaves it as it was.
        mColorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mColor = Color.parseColor(s.toString().trim());
                } catch (IllegalArgumentException e) {
                    return;
                }
                mColorPreview.setBackgroundColor(mColor);
                if (mOnColorChangedListener != null) {
                    mOnColorChangedListener.onColorChanged(mColor);
                }
                if (mOnColorSelectedListener != null) {
                    mOnColorSelectedListener.onColorSelected(mColor);
                }
            }
        });
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        float density = mContext.getResources().getDisplayMetrics().density;
        layout.addView(mColorPreview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        layout.addView(mColorEdit);
        mBuilder.setView(layout);
        return mBuilder.create();
    }
}
