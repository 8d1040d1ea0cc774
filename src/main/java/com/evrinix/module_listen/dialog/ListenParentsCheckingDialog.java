/*
 * Guards an action behind a small multiplication quiz: the dialog shows two factors and six
 * candidate answers in a three-column grid. A tap on the right answer closes the dialog and
 * reports true. A wrong tap draws a fresh question instead of reporting failure. The close icon
 * dismisses without calling the check interface, and neither outside touches nor the back key can
 * cancel the dialog.
 */
package com.evrinix.module_listen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinix.module_listen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListenParentsCheckingDialog extends Dialog {

    private Context mContext;

    private int ans;
    private ListenParentCheckInterface parentCheckInterface;

    public ListenParentsCheckingDialog(Context context, ListenParentCheckInterface parentCheckInterface) {
        super(context);
        mContext = context;
        this.parentCheckInterface = parentCheckInterface;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns a value from min up to max minus one, drawn from a Random seeded with seed. For
     * example, min 3 and max 9 give nextInt(6) plus 3, which is 3 to 8. max must exceed min, or
     * nextInt throws.
     */
    public static int getRodom(int seed, int min, int max) {
        Random random = new Random(seed);
        return random.nextInt(max - min) + min;
    }

    public static int getRodom(long seed, int min, int max) {
        Random random = new Random(seed);
        return random.nextInt(max - min) + min;
    }

    TextView tvMultiplicand;
    TextView tvMultiplier;
    ImageView ivClose;

    RecyclerView rvAns;
    ListenParentAnsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_dialog_parent_check);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        // initRvAns needs the RecyclerView found by initView. It also draws the first question,
        // which needs the factor text views.
        initRvAns();
    }

    private void initView() {
        tvMultiplicand = findViewById(R.id.tv_multiplicand);
        tvMultiplier = findViewById(R.id.tv_multiplier);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());

        rvAns = findViewById(R.id.rv_ans);

    }

    private void initRvAns() {
        adapter = new ListenParentAnsAdapter(mContext);
        rvAns.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvAns.setAdapter(adapter);
        adapter.setParentAnsSelectInterface(new ListenParentAnsSelectInterface() {
            @Override
            public void onSeect(String ans) {
                // The answer is compared as text, so the cell string must match the decimal form
                // of ans exactly.
                if (ans.equals(ListenParentsCheckingDialog.this.ans + "")) {
                    // The dialog is dismissed before the callback runs, so the listener finds it
                    // already closed.
                    dismiss();
                    parentCheckInterface.onCheck(true);
                } else {
                    initQues();
                }
            }
        });
        initQues();
    }

    private void initQues() {
        int multiplicand = getRodom(System.currentTimeMillis(), 3, 9);
        // The multiplier's seed is itself a random int from 2600 to 19643, seeded one millisecond
        // apart from the multiplicand's draw. The multiplier lies from 1 to 8, so ans ranges from
        // 3 to 64.
        int multiplier = getRodom(getRodom(System.currentTimeMillis() + 1, 2600, 19644), 1, 9);
        ans = multiplicand * multiplier;

        tvMultiplicand.setText(simpleToTraditionalNum(multiplicand));
        tvMultiplier.setText(simpleToTraditionalNum(multiplier));

        // right is 0 to 5, so the correct answer can land in any of the six slots. It is seeded
        // apart from the multiplicand's draw, whose equal seed would tie the slot to the
        // multiplicand.
        int right = getRodom(System.nanoTime(), 0, 6);
        List<String> ansList = getAnsList(right);
        adapter.setNewData(ansList);
    }

    private List<String> getAnsList(int right) {
        List<String> ansList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (right == i) {
                ansList.add(ans + "");
            } else {
                int ansTemp;
                do {
                    // Distractors lie from i to 80. Only a value equal to ans is redrawn; the
                    // slots are not compared with one another.
                    ansTemp = getRodom(System.currentTimeMillis() + i, 0 + i, 81);
                    if (ansTemp != ans) {
                        ansList.add(ansTemp + "");
                    }

                } while (ansTemp == ans);
            }
        }
        return ansList;
    }

    private String simpleToTraditionalNum(int num) {
        return num + "";
    }
}
