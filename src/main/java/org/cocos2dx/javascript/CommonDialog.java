/*
 * Builds a reusable message/confirm dialog from one inflated layout whose title bar, content area
 * and both buttons start hidden and appear only when the matching setter is called. Callers set
 * text, buttons and a DialogType before calling show(). show() rearranges the button row according
 * to which buttons became visible, then applies per-type text colours. Taps on either button go
 * through onClick to the registered listener together with the dialog and its current type, or
 * dismiss the dialog when no listener was set.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.club.starsss.R;

/**
 * 自定义公用弹窗
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Context given to the constructor; init uses it for inflation and the setters and show() use
     * it for string and colour resource lookups.
     */
    private Context mContext;
    private View view;

    private RelativeLayout dialog_my_title_rl;
    private TextView my_dialog_title_to_tv;
    private LinearLayout dialog_my_content_ll;
    private TextView dialog_my_content_tv;
    private View view_my_margin;
    private LinearLayout ll_my_btn;
    private TextView negative_my_btn_tv;
    private TextView positive_my_btn_tv;

    private NegativeClickListener negativeClickListener;
    private PositiveClickListener positiveClickListener;

    /**
     * Defaults to MESSAGE_DIALOG, whose branch in show() changes nothing; the current value is
     * handed to both listener callbacks on click.
     */
    private DialogType type = DialogType.MESSAGE_DIALOG;
    public enum DialogType{
        EXIT_DIALOG,
        MESSAGE_DIALOG,
        PHONE_DIALOG,
        CASH_PASSWORD,
        BLUE_POSITIVE
    }

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
        // init runs inside the constructor, so every view field is bound and every setter can be
        // used right after construction, before show().
        init();
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    public String getApasdrUID() {
        return "asdfasdfghjfghasdf";
    }
    public DialogType getType() {
        return type;
    }

    public void setType(DialogType type) {
        this.type = type;
    }

    /**
     * Inflates the layout and makes it the content view, then hides the margin view, title bar,
     * content area and both buttons so only parts configured later appear. This dialog is
     * registered as the click listener of both buttons, which is why onClick has to tell them
     * apart by view id.
     */
    private void init(){
        view =  LayoutInflater.from(mContext).inflate(R.layout.dialog_common_abroad,null);
        setContentView(view);
        dialog_my_title_rl = view.findViewById(R.id.dialog_my_title_rl_abroad_id);
        ll_my_btn = view.findViewById(R.id.ll_my_btn_abroad_id);
        view_my_margin = view.findViewById(R.id.view_my_margin_abroad_id);
        view_my_margin.setVisibility(View.GONE);
        dialog_my_title_rl.setVisibility(View.GONE);
        my_dialog_title_to_tv = view.findViewById(R.id.my_dialog_title_to_tv_abroad_id);
        dialog_my_content_ll = view.findViewById(R.id.dialog_my_content_ll_abroad_id);
        dialog_my_content_ll.setVisibility(View.GONE);
        dialog_my_content_tv = view.findViewById(R.id.dialog_my_content_tv_abroad_id);
        negative_my_btn_tv = view.findViewById(R.id.negative_my_btn_tv_abroad_id);
        positive_my_btn_tv = view.findViewById(R.id.positive_my_btn_tv_abroad_id_abroad_id);
        negative_my_btn_tv.setVisibility(View.GONE);
        positive_my_btn_tv.setVisibility(View.GONE);
        negative_my_btn_tv.setOnClickListener(this);
        positive_my_btn_tv.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // Only acts when at least one button is still hidden. With neither button set, the whole
        // row is removed and the margin view shown instead. With exactly one set, for example only
        // setPositiveButton called, the outer test is true and the inner false, so both buttons
        // get the rounded selector background.
        if(negative_my_btn_tv.getVisibility()!= View.VISIBLE || positive_my_btn_tv.getVisibility()!= View.VISIBLE ){
            if(negative_my_btn_tv.getVisibility()!= View.VISIBLE && positive_my_btn_tv.getVisibility()!= View.VISIBLE){
                ll_my_btn.setVisibility(View.GONE);
                view_my_margin.setVisibility(View.VISIBLE);
            }else {
                positive_my_btn_tv.setBackgroundResource(R.drawable.my_radius_bg_to_selector);
                negative_my_btn_tv.setBackgroundResource(R.drawable.my_radius_bg_to_selector);
            }
        }
        // Colours are applied on every show(), so for EXIT_DIALOG, PHONE_DIALOG and CASH_PASSWORD
        // they overwrite any colour set earlier through setNegativeBtnTextColor or
        // setPositiveBtnTextColor.
        switch (type){
            case EXIT_DIALOG:
                negative_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_3CC771));
                positive_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
                break;
            case PHONE_DIALOG:
                negative_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_999999));
                positive_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_3CC771));
                dialog_my_content_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_0076FF));
                // The single-argument setTextSize is in scaled sp units.
                dialog_my_content_tv.setTextSize(24);
                break;
            case CASH_PASSWORD:
                negative_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_3CC771));
                positive_my_btn_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_3CC771));
                break;
            case BLUE_POSITIVE:
                break;
            case MESSAGE_DIALOG:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes a resolved colour int, not a resource id; for the three recoloured types it only lasts
     * if called after show().
     */
    public void setNegativeBtnTextColor(int color) {
        negative_my_btn_tv.setTextColor(color);
    }

    public void setPositiveBtnTextColor(int color) {
        positive_my_btn_tv.setTextColor(color);
    }

    /**
     * Overrides Dialog.setTitle to fill the layout's own title bar instead of the window title,
     * resolving the text through mContext.
     */
    @Override
    public void setTitle(int titleId) {
        dialog_my_title_rl.setVisibility(View.VISIBLE);
        my_dialog_title_to_tv.setText(mContext.getString(titleId));
    }

    public void setTitle(String title) {
        // A null or empty title leaves the bar hidden, or keeps the previously set title.
        if(title!=null && !"".equals(title)){
            dialog_my_title_rl.setVisibility(View.VISIBLE);
            my_dialog_title_to_tv.setText(title);
        }
    }

    public void setMessage(String my_message) {
        // A null or empty message leaves the content area hidden, or keeps the earlier text.
        if(my_message!=null && !"".equals(my_message)){
            dialog_my_content_ll.setVisibility(View.VISIBLE);
            dialog_my_content_tv.setText(my_message);
        }
    }

    public void setYanQiMessage(String tail, String money) {
        // Nothing changes unless both values are non-empty. Each value is inserted into the markup
        // inside a font tag coloured #FE5E6A, so tail "1234" and money "500" show both numbers
        // highlighted inside the sentence.
        if(!TextUtils.isEmpty(tail) && !TextUtils.isEmpty(money)){
            dialog_my_content_ll.setVisibility(View.VISIBLE);
            dialog_my_content_tv.setText(Html.fromHtml( "请确保尾号为<font color='#FE5E6A'>"+tail+"</font>的银行卡余额大于<font color='#FE5E6A'>"+money+"</font>元"));
        }
    }

    public void setMessageLeft() {
        // Replaces the text view's gravity with LEFT alone, dropping any vertical gravity it had.
        dialog_my_content_tv.setGravity(Gravity.LEFT);
    }

    /**
     * Unlike the String overload, there is no empty check: the content area is always revealed.
     */
    public void setMessage(int my_message) {
        dialog_my_content_ll.setVisibility(View.VISIBLE);
        dialog_my_content_tv.setText(mContext.getString(my_message));
    }

    /**
     * Each button setter makes its button visible and replaces the previous listener; a null
     * listener leaves the tap to fall back to dismiss() in onClick.
     */
    public void setNegativeButton(String my_negative, NegativeClickListener listener) {
        negative_my_btn_tv.setVisibility(View.VISIBLE);
        negative_my_btn_tv.setText(my_negative);
        negativeClickListener = listener;
    }

    public void setNegativeButton(int my_negative, NegativeClickListener listener) {
        negative_my_btn_tv.setVisibility(View.VISIBLE);
        negative_my_btn_tv.setText(mContext.getString(my_negative));
        negativeClickListener = listener;
    }

    public void setPositiveButton(String my_positive, PositiveClickListener listener) {
        positive_my_btn_tv.setVisibility(View.VISIBLE);
        positive_my_btn_tv.setText(my_positive);
        positiveClickListener = listener;
    }

    public void setPositiveButton(int my_positive, PositiveClickListener listener) {
        positive_my_btn_tv.setVisibility(View.VISIBLE);
        positive_my_btn_tv.setText(mContext.getString(my_positive));
        positiveClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.negative_my_btn_tv_abroad_id:
                // When a listener exists the dialog stays open, so the listener must dismiss it
                // itself if it should close.
                if(negativeClickListener!=null){
                    negativeClickListener.onCancel(this,type);
                }else {
                    this.dismiss();
                }
                break;
            case R.id.positive_my_btn_tv_abroad_id_abroad_id:
                if(positiveClickListener!=null){
                    positiveClickListener.onConfirm(this,type);
                }else {
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * Both callbacks receive the dialog and its type, so one listener can serve dialogs of several
     * types.
     */
    public interface PositiveClickListener {
        void onConfirm(CommonDialog dialog, DialogType type);
    }

    public interface NegativeClickListener {
        void onCancel(CommonDialog dialog, DialogType type);
    }

}
