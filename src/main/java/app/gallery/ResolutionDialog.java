package app.gallery;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.models.Resolution;

/**
 * A dialog with width and height fields that opens filled with the device's full display size and
 * can be read back as a Resolution. onCreateDialog builds the dialog and looks up both EditText
 * fields. It then sends message 13502 to a main-looper handler, so the fields are filled only
 * after dialog creation has returned. handleMessage measures the real display, without subtracting
 * system decorations, and writes both values into the fields. readResolution parses the fields
 * later, after the user may have edited them.
 */
public class ResolutionDialog extends MaterialDialogFragment implements Handler.Callback {

    private EditText widthInput;
    private EditText heightInput;
    private Handler resolutionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, with its handler and field references, is kept across
        // configuration changes.
        setRetainInstance(true);
        resolutionHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        // Only this message code is handled, and only while attached, because the window manager
        // comes from the activity.
        if (inputMessage.what == 13502 && getActivity() != null) {
            Resolution resolution = null;

            if (getActivity() != null) {
                DisplayMetrics metrics = new DisplayMetrics();

                Display display = getActivity().getWindowManager().getDefaultDisplay();

                int realWidth = 0;
                int realHeight = 0;

                // Above Jelly Bean, getRealMetrics gives the full size. Older versions call
                // getRawWidth and getRawHeight through reflection. If a lookup or call fails, the
                // stack trace is printed and that value stays 0.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    display.getRealMetrics(metrics);
                    realWidth = metrics.widthPixels;
                    realHeight = metrics.heightPixels;
                } else {
                    try {
                        Method mRawHeightField = Display.class.getMethod("getRawHeight");

                        Method mRawWidthField = Display.class.getMethod("getRawWidth");

                        try {
                            realWidth = (Integer) mRawWidthField.invoke(display);
                            realHeight = (Integer) mRawHeightField.invoke(display);
                        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }

                resolution = new Resolution(realWidth, realHeight);
            }

            if (resolution != null) {
                heightInput.setText(Integer.toString(resolution.getHeight()));
                widthInput.setText(Integer.toString(resolution.getWidth()));
            }
        }

        return false;
    }

    /**
     * A field that is empty or not an integer yields 0. For example, width 1920 with a blank
     * height gives a Resolution of 1920 by 0.
     */
    public Resolution readResolution() {
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(widthInput.getText()
                    .toString());
        } catch (NumberFormatException ignored) {
        }
        try {
            height = Integer.parseInt(heightInput.getText()
                    .toString());
        } catch (NumberFormatException ignored) {
        }

        return new Resolution(width, height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            setCustomLayoutResId(R.layout.dialog_content_custom_resolution);
            setCancelable(false);
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The fields are found in the dialog built from the custom layout set above.
            widthInput =  dialog.findViewById(R.id.custom_res_width);
            heightInput =  dialog.findViewById(R.id.custom_res_height);

            // Posting defers filling the fields until this callback has returned the dialog.
            resolutionHandler.sendEmptyMessage(13502);
            return dialog;
        } else {
            return new Dialog(getActivity(), getTheme());
        }
    }
}
