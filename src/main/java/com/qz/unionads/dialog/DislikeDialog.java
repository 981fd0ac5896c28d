/*
 * Builds a vertical list of tappable text rows from a DislikeInfo: one row per filter word in the
 * order given, then an optional prompt row. Every row passes its item to the matching listener, if
 * one is set, and then dismisses the dialog, so a single choice ends it. Listeners are read at
 * click time, so the setters may be called after construction, even after show.
 */
package com.qz.unionads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/**
 * 自定义的“不喜欢”对话框：每个不喜欢原因一行，点击回调所选原因并关闭；
 * 有个性化提示时最后一行是“为什么看到此广告”。视图用代码构建，不用布局资源。
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // An empty filter-word list leaves only the prompt row, or an empty dialog when there is
        // no prompt.
        for (FilterWord filterWord : dislikeInfo.getFilterWords()) {
            addRow(layout, filterWord.getName(), v -> {
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(filterWord);
                }
                dismiss();
            });
        }
        PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            addRow(layout, prompt.getName(), v -> {
                if (mOnPersonalizationPromptClick != null) {
                    mOnPersonalizationPromptClick.onClick(prompt);
                }
                dismiss();
            });
        }
        setContentView(layout);
    }

    private void addRow(LinearLayout layout, String text, View.OnClickListener listener) {
        // This is 16 dp in pixels, e.g. density 2.0 gives 32 px of padding on every side; the cast
        // drops any fraction.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setText(text);
        // The size is in sp, so it follows the user's font scale.
        row.setTextSize(16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        layout.addView(row);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
