package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS-code field of the pay check: six boxes, one digit in each. It is an EditText itself (so
 * the keyboard and typing work as usual) that draws the boxes instead of its text. Reaching six
 * digits calls {@link InputCompleteListener#inputComplete()}, removing one calls deleteContent().
 */
public class VerifyCodeView extends EditText {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private static final int COUNT = 6;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private InputCompleteListener mListener;
    private int mLastLength;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(Color.parseColor("#CCCCCC"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setMinHeight((int) (44 * density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (mListener != null) {
                    if (length == COUNT && mLastLength < COUNT) {
                        mListener.inputComplete();
                    } else if (length < mLastLength) {
                        mListener.deleteContent();
                    }
                }
                mLastLength = length;
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    /** The digits typed so far. */
    public String getTextContent() {
        return getText().toString();
    }

    public void clearAllText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float box = Math.min((width - gap * (COUNT - 1)) / COUNT, getHeight() - getPaddingTop() - getPaddingBottom());
        float start = getPaddingLeft() + (width - box * COUNT - gap * (COUNT - 1)) / 2f;
        float top = (getHeight() - box) / 2f;
        String text = getText().toString();
        for (int i = 0; i < COUNT; i++) {
            float left = start + i * (box + gap);
            mRect.set(left, top, left + box, top + box);
            canvas.drawRect(mRect, mBoxPaint);
            if (i < text.length()) {
                float baseline = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(text.substring(i, i + 1), mRect.centerX(), baseline, mTextPaint);
            }
        }
    }
}
