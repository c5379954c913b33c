package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;

/**
 * Row shared by the DSP adjust views: a label and a value; a tap opens a wheel dialog whose OK
 * stores the picked entry and redraws. Subclasses supply the texts, the entries and the model.
 */
public abstract class AdjustViewDSP extends LinearLayout {
    private final Context mContext;
    private final int mLabel;
    private final TextView value;

    protected AdjustViewDSP(Context context, int label) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        mLabel = label;
        ((TextView) findViewById(R.id.adjustLabel)).setText(label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void updateView() {
        value.setText(valueText());
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        resetModel();
        updateView();
    }

    /** Text of the value row. */
    protected abstract String valueText();

    /** Puts the model back to its default. */
    protected abstract void resetModel();

    /** Number of wheel entries. */
    protected abstract int itemCount();

    /** Text of wheel entry index. */
    protected abstract CharSequence itemText(int index);

    /** Wheel entry of the current value. */
    protected abstract int currentIndex();

    /** Stores wheel entry index in the model. */
    protected abstract void store(int index);

    /** Called on OK after the store and redraw, before the dialog closes. */
    protected void afterStore() {
    }

    private void createDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(mLabel);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(mContext, R.layout.wheel_item, R.id.value) {
            @Override
            public int getItemsCount() {
                return itemCount();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return itemText(index);
            }
        });
        wheel.setCyclic(false);
        wheel.setCurrentItem(currentIndex());

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store(wheel.getCurrentItem());
                updateView();
                afterStore();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
