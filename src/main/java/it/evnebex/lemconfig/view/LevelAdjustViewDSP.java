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
import it.evnebex.lemconfig.model.LevelAdjustDSP;

import java.util.ArrayList;

/**
 * Output level: shows the reference minus the stored level in dBuV; a tap opens a wheel over
 * the levels min..max.
 */
public class LevelAdjustViewDSP extends LinearLayout {
    private Context mContext;
    private LevelAdjustDSP mLevelAdjust;
    private TextView value;

    public LevelAdjustViewDSP(Context context) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        ((TextView) findViewById(R.id.adjustLabel)).setText(R.string.leveladjust_label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void setLevelAdjust(LevelAdjustDSP levelAdjust) {
        mLevelAdjust = levelAdjust;
        updateView();
    }

    public void updateView() {
        value.setText(label(mLevelAdjust.getLevel()));
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        mLevelAdjust.resetLevel();
        updateView();
    }

    private String label(int level) {
        return (mLevelAdjust.getLevelReference() - level) + " dBuV";
    }

    private void createDialog() {
        final int min = mLevelAdjust.getLevelMin();
        final ArrayList<String> items = new ArrayList<>();
        for (int level = min; level <= mLevelAdjust.getLevelMax(); level++) {
            items.add(label(level));
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(R.string.leveladjust_label);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(mContext, R.layout.wheel_item, R.id.value) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        });
        wheel.setCyclic(false);
        wheel.setCurrentItem(mLevelAdjust.getLevel() - min);

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLevelAdjust.setLevel(min + wheel.getCurrentItem());
                updateView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
