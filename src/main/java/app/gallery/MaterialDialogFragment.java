/*
 * Builds a Material-styled dialog from stored resource ids and strings: an optional title, a
 * message or custom layout in a scroll area, and positive and negative buttons. Callers set the
 * fields through the setters; onCreateDialog then reads them into the views of
 * dialog_base_material and hides the parts left unset. The instance is retained, and the ids and
 * strings are also written to and read back from the saved-state bundle; the two listeners are
 * kept only in fields and are not put into the bundle. Zero and null mean unset throughout.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.telmeza.wallhaven.R;

public class MaterialDialogFragment extends DialogFragment {

    /**
     * Resource ids and the color use 0 for unset, and each is saved, restored and applied only
     * when nonzero, so a color of 0 (fully transparent black) is treated as no color.
     */
    private int primaryColor, positiveTextId, negativeTextId,
            titleResId, messageResId, customLayoutResId;
    private String titleText, messageText;
    /**
     * Held only in memory, not in the saved bundle; a retained instance keeps them across
     * recreation.
     */
    DialogInterface.OnClickListener positiveListener, negativeListener;
    private Button positiveButton, negativeButton;
    private TextView titleView;
    private ScrollView scrollView;
    private ViewStub customViewStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment keeps every field across configuration changes; the bundle below
        // covers a fresh instance being created.
        setRetainInstance(true);

        // Each key is read only if present, because onSaveInstanceState skips unset values; an
        // absent key leaves the field at its default or setter value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("MaterialDialogFragment.state.primaryColor"))
                primaryColor = savedInstanceState.getInt("MaterialDialogFragment.state.primaryColor");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.button.positive.textId"))
                positiveTextId = savedInstanceState.getInt("MaterialDialogFragment.state.button.positive.textId");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.button.negative.textId"))
                negativeTextId = savedInstanceState.getInt("MaterialDialogFragment.state.button.negative.textId");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.title.textId"))
                titleResId = savedInstanceState.getInt("MaterialDialogFragment.state.title.textId");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.title.textString"))
                titleText = savedInstanceState.getString("MaterialDialogFragment.state.title.textString");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.layout.resId"))
                customLayoutResId = savedInstanceState.getInt("MaterialDialogFragment.state.layout.resId");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.message.resId"))
                messageResId = savedInstanceState.getInt("MaterialDialogFragment.state.message.resId");

            if (savedInstanceState.containsKey("MaterialDialogFragment.state.message.resString"))
                messageText = savedInstanceState.getString("MaterialDialogFragment.state.message.resString");
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Zero ids and null strings are skipped, matching the containsKey checks in onCreate.
        if (primaryColor != 0)
            outState.putInt("MaterialDialogFragment.state.primaryColor", primaryColor);

        if (positiveTextId != 0)
            outState.putInt("MaterialDialogFragment.state.button.positive.textId", positiveTextId);

        if (negativeTextId != 0)
            outState.putInt("MaterialDialogFragment.state.button.negative.textId", negativeTextId);

        if (titleResId != 0)
            outState.putInt("MaterialDialogFragment.state.title.textId", titleResId);

        if (titleText != null)
            outState.putString("MaterialDialogFragment.state.title.textString", titleText);

        if (customLayoutResId != 0)
            outState.putInt("MaterialDialogFragment.state.layout.resId", customLayoutResId);

        if (messageResId != 0)
            outState.putInt("MaterialDialogFragment.state.message.resId", messageResId);

        if (messageText != null)
            outState.putString("MaterialDialogFragment.state.message.resString", messageText);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        // Keep a retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            // requestFeature must come before setContentView, as the window requires; the window
            // is untitled, fullscreen-flagged and transparent, so the layout draws the whole
            // dialog frame itself.
            Dialog dialog = new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_base_material);


            titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            negativeButton = (Button) dialog.findViewById(R.id.dialog_button_negative);
            positiveButton = (Button) dialog.findViewById(R.id.dialog_button_positive);
            scrollView = (ScrollView) dialog.findViewById(R.id.dialog_scrollview);
            customViewStub = (ViewStub) dialog.findViewById(R.id.dialog_viewstub);

            Context context = dialog.getContext();

            // A title resource id wins over a title string when both are set.
            if (titleResId != 0)
                titleView.setText(titleResId);
            else if (titleText != null)
                titleView.setText(titleText);

            // Only the positive button takes the primary color.
            if (primaryColor != 0)
                positiveButton.setTextColor(primaryColor);

            if (positiveTextId != 0)
                positiveButton.setText(positiveTextId);

            if (negativeTextId != 0)
                negativeButton.setText(negativeTextId);

            // Each button's click listener is given this fragment rather than a listener field.
            negativeButton.setOnClickListener(new NegativeClickListener(this));

            positiveButton.setOnClickListener(new PositiveClickListener(this));

            // A custom layout takes precedence: the stub is inflated in place and any message is
            // ignored. Otherwise a message resource id wins over a message string, and the new
            // text view replaces whatever the scroll view held.
            if (customLayoutResId != 0) {
                customViewStub.setLayoutResource(customLayoutResId);
                customViewStub.inflate();
            } else if (messageText != null || messageResId != 0) {
                TextView msgTxt = new TextView(context);

                if (messageResId != 0)
                    msgTxt.setText(messageResId);
                else
                    msgTxt.setText(messageText);

                // Text is R.color.Material_Black_Light at 16sp, with a 1.2 line-spacing multiplier
                // plus 1 pixel extra.
                msgTxt.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Material_Black_Light));
                msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                msgTxt.setLineSpacing(1f, 1.2f);
                scrollView.removeAllViews();
                scrollView.addView(msgTxt);
            }

            // Sections with no content are hidden; for example, with only a message string set,
            // the title view is gone while the scroll view shows the message.
            if (titleResId == 0 && titleText == null)
                titleView.setVisibility(View.GONE);

            if (customLayoutResId == 0 && messageText == null && messageResId == 0)
                scrollView.setVisibility(View.GONE);

            // A non-cancelable dialog shows only the positive button.
            if (!isCancelable())
                negativeButton.setVisibility(View.GONE);


            return dialog;
        } else {
            // Without an activity, a plain Dialog with the fragment's theme is returned, with none
            // of the setup above.
            return new Dialog(getActivity(), getTheme());
        }
    }

    /**
     * The setters only affect dialogs created afterwards, because onCreateDialog reads the fields when it
     * builds the dialog.
     */
    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeTextId = textId;
        this.negativeListener = listener;
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
    }

    public void setTitle(String title) {
        titleText = title;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setCustomLayoutResId(int customLayoutResId) {
        this.customLayoutResId = customLayoutResId;
    }
}
