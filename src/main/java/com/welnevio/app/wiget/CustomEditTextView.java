/*
 * Wraps an inflated EditText and a clear icon in a LinearLayout, configured from CustomEdit XML
 * attributes. The constructor must run inflate, initAttrs, initView and then initEvent in that
 * order. initAttrs only reads the attributes into fields. initView finds the inflated views and
 * applies those fields. initEvent attaches listeners to the views that initView found. The clear
 * icon appears when the field gains focus or its text becomes non-empty, hides on focus loss or
 * empty text, and clears the text on tap; each text change is passed to an optional
 * TextChangeListener.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnevio.app.R;

public class CustomEditTextView extends LinearLayout {

    private Context mContext;
    /**
     * When textColor is null, the EditText keeps the color from its layout.
     */
    private ColorStateList textColor;
    private ColorStateList hintColor;
    /**
     * In pixels; it is 13 px when the attribute is absent.
     */
    private float textSize;
    private int clearPadding;
    private String hint;
    private Drawable mBackgroundDrawable;
    private boolean isSingline;
    /**
     * Code from the editInputType attribute: 1 to 8 are mapped in initView, and 0 or any other
     * value keeps the layout's input type.
     */
    private int editInputType;
    private ImageView mIvClear;
    private EditText mEditText;

    public CustomEditTextView(Context context) {
        this(context, null);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root adds the layout's views to this LinearLayout, which lets
        // initView find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_editview,
                this);
        initAttrs(attrs);
        initView();
        initEvent();
    }

    /**
     * Passing null stops forwarding, because each change checks the listener for null.
     */
    public void setmTextChangeListener(TextChangeListener mTextChangeListener) {
        this.mTextChangeListener = mTextChangeListener;
    }

    public TextChangeListener mTextChangeListener;

    public EditText getEditText() {
        return mEditText;
    }

    private void initEvent() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The check reads the EditText's current text: empty text hides the icon, and any
                // other text shows it even when the field has no focus.
                if ("".equals(mEditText.getText().toString())) {
                    mIvClear.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mIvClear.setVisibility(View.VISIBLE);
                }
                if (mTextChangeListener!=null) {
                    // Receives the full current text on every change, before afterTextChanged
                    // fires.
                    mTextChangeListener.textChange(mEditText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangeListener!=null) {
                    mTextChangeListener.afterTextChanged(s);
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            // Focus alone decides visibility here, so a focused empty field still shows the icon
            // until the text changes.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 有焦点的时候清空按钮可用
                if (hasFocus)
                    mIvClear.setVisibility(View.VISIBLE);
                else
                    mIvClear.setVisibility(View.GONE);
            }

        });
        mIvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides the icon and passes the empty text to
                // the listener.
                mEditText.setText("");
            }
        });
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.CustomEdit);
        // Each of these three attributes is read as a resource id first; a positive id is resolved
        // through Resources, otherwise the value is read straight from the TypedArray.
        int clearPaddingID=a.getResourceId(R.styleable.CustomEdit_clearIconPadding, 0);
        int hintResID=a.getResourceId(R.styleable.CustomEdit_editHint, 0);
        int textSizeID=a.getResourceId(R.styleable.CustomEdit_editTextSize, 0);
        if (hintResID>0) {
            hint = mContext.getResources().getString(hintResID);
        }
        else {
            hint = a.getString(R.styleable.CustomEdit_editHint);
        }
        if (clearPaddingID>0) {
            clearPadding=mContext.getResources().getDimensionPixelOffset(clearPaddingID);
        }
        else {
            clearPadding=a.getDimensionPixelOffset(R.styleable.CustomEdit_clearIconPadding, 0);
        }
        if (textSizeID>0) {
            textSize=mContext.getResources().getDimensionPixelOffset(textSizeID);
        }
        else {
            // The default 13 means 13 px, not sp, because initView applies it with
            // COMPLEX_UNIT_PX.
            textSize=a.getDimensionPixelOffset(R.styleable.CustomEdit_editTextSize, 13);
        }
        mBackgroundDrawable = a.getDrawable(R.styleable.CustomEdit_editBackground);
        isSingline = a.getBoolean(R.styleable.CustomEdit_editSingleLine, false);
        textColor = a.getColorStateList(R.styleable.CustomEdit_editTextColor);
        hintColor = a.getColorStateList(R.styleable.CustomEdit_editHintColor);
        // Defaults to 0 when the attribute is unset, and initView's switch ignores 0.
        editInputType = a.getInt(R.styleable.CustomEdit_editInputType, 0);
        // Recycling returns the TypedArray for reuse, so every value must be read before this
        // call.
        a.recycle();
    }

    private void initView() {
        mIvClear = (ImageView) findViewById(R.id.iv_editview_clear);
        mEditText = (EditText) findViewById(R.id.et_cust_et);
        if (clearPadding>0) {
            mIvClear.setPadding(0, 0, clearPadding, 0);
        }
        // The size is already in pixels from getDimensionPixelOffset, so it is set with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        if (textSize>0) {
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 
        }
        if (mBackgroundDrawable != null) {
            // setBackground exists from API 16 (JELLY_BEAN); older versions use
            // setBackgroundDrawable. Either way the drawable goes on the EditText's parent, not on
            // the EditText.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ((ViewGroup) mEditText.getParent())
                        .setBackground(mBackgroundDrawable);
            } else {
                ((ViewGroup) mEditText.getParent())
                        .setBackgroundDrawable(mBackgroundDrawable);
            }
        }
        if (isSingline) {
            mEditText.setSingleLine();
        }
        if (textColor != null) {
            mEditText.setTextColor(textColor);
        }
        mEditText.setHint(hint);
        mEditText.setHintTextColor(hintColor);
        // Codes 4 and 7 set the same text password type.
        switch (editInputType) {
            case 1:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2://数字输入面板
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3://电话号码输入面板
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 4://默认密码输入框
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 5://小数输入面板
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 6://邮箱输入框
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 7:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 8:// 数字密码输入框
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the current text as a String, which is empty rather than null when nothing is typed.
     */
    public String getEdString() {
        return mEditText.getText().toString();
    }

    public interface TextChangeListener {
        public void afterTextChanged(Editable s);
        public void textChange(String s);
    }
}
