/*
 * Composite view that collects a four-character code in four single-character fields. Text typed
 * into a field reaches add() through a TextWatcher; add() appends it to inputBuffer and moves the
 * enabled field and its activated underline one place on. A soft-keyboard DEL, reported by
 * CustomEditText's soft key listener, calls remove(), which clears the last filled field,
 * re-enables it and trims the buffer. At any moment only one field is focusable, so the buffer
 * length decides where input goes. Once the fourth field receives text and the buffer holds four
 * characters, the finished listener gets the code. Construction inflates the layout, binds
 * listeners and calls active() to focus the first field and raise the keyboard.
 */
package com.hello.pet.support.manager.youngMode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hello.pet.R;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;

/**
 * 4个EditText连在一起的组合view
 */

public class PetPasswordEditTextGroup extends LinearLayout implements IInputEditTextGroupPresenter {

    private Context context;
    private CustomEditText firstEditText;
    private CustomEditText secondEditText;
    private CustomEditText thirdEditText;
    private CustomEditText fourthEditText;
    private View firstLine;
    private View secondLine;
    private View thirdLine;
    private View fourthLine;
    /**
     * Holds the entered code; its length decides which field is enabled and which one remove()
     * clears.
     */
    private StringBuilder inputBuffer;
    private OnInputFinishedListener inputFinishedListener;

    public PetPasswordEditTextGroup(Context context) {
        super(context);
        initViews(context, null);
    }

    public PetPasswordEditTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PetPasswordEditTextGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated without a parent and then added explicitly with MATCH_PARENT so it fills this
        // layout.
        View rootView = inflate(context, R.layout.pet_young_mode_password_input_edit_group, null);
        this.firstEditText = rootView.findViewById(R.id.first_et);
        this.secondEditText = rootView.findViewById(R.id.second_et);
        this.thirdEditText = rootView.findViewById(R.id.third_et);
        this.fourthEditText = rootView.findViewById(R.id.forth_et);

        this.firstLine = rootView.findViewById(R.id.first_et_line);
        this.secondLine = rootView.findViewById(R.id.second_et_line);
        this.thirdLine = rootView.findViewById(R.id.third_et_line);
        this.fourthLine = rootView.findViewById(R.id.forth_et_line);

        inputBuffer = new StringBuilder();
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // Listeners are bound before active() so the first field already reports input when it
        // gains focus.
        bindListeners();
        active();
    }

    private void bindListeners() {

        firstEditText.setSoftKeyListener(new DeleteKeyListener());
        secondEditText.setSoftKeyListener(new DeleteKeyListener());
        thirdEditText.setSoftKeyListener(new DeleteKeyListener());
        fourthEditText.setSoftKeyListener(new DeleteKeyListener());

        firstEditText.addTextChangedListener(new InputTextWatcher());
        secondEditText.addTextChangedListener(new InputTextWatcher());
        thirdEditText.addTextChangedListener(new InputTextWatcher());
        // The last field also triggers completion, so it gets its own watcher instead of
        // InputTextWatcher.
        fourthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())) {
                    add(s.toString());
                }
                // The non-empty check below matters: remove() clears the fourth field while the
                // buffer still has length 4, because it trims afterwards, so without it deleting
                // the last character would report the code again.
                if(inputFinishedListener != null && inputBuffer != null && inputBuffer.toString().length() == 4) {
                    if(!TextUtils.isEmpty(s.toString())){
                        inputFinishedListener.onInputFinished(inputBuffer.toString());
                    }
                }
            }
        });
    }


    @Override
    public void add(String text) {
        // The appended text is the field's whole content, which is a single character when the
        // keyboard types into an empty field.
        if(this.inputBuffer != null && this.inputBuffer.length() < 5) {
            this.inputBuffer.append(text);
            // After n characters the field at position n+1 is enabled; e.g. typing 7 into the
            // first field makes the buffer 7, length 1, and enables the second field.
            if(this.inputBuffer.length() == 1){
                disableEditText(firstEditText);
                enableEditText(secondEditText);
                disableEditText(thirdEditText);
                disableEditText(fourthEditText);
            }else if(this.inputBuffer.length() == 2){
                disableEditText(firstEditText);
                disableEditText(secondEditText);
                enableEditText(thirdEditText);
                disableEditText(fourthEditText);
            } else if(this.inputBuffer.length() == 3){
                disableEditText(firstEditText);
                disableEditText(secondEditText);
                disableEditText(thirdEditText);
                enableEditText(fourthEditText);
            } else if(this.inputBuffer.length() == 4){
                disableEditText(firstEditText);
                disableEditText(secondEditText);
                disableEditText(thirdEditText);
                enableEditText(fourthEditText);
            }
        }
    }

    @Override
    public void remove() {
        if(this.inputBuffer != null && this.inputBuffer.length() > 0) {
            // The field at position length holds the last character; it is cleared and re-enabled
            // so the next typed character replaces it, e.g. buffer 123 clears and enables the
            // third field and becomes 12.
            if(this.inputBuffer.length() == 1){
                // Clearing text fires the field's watcher with empty text, which adds nothing to
                // the buffer.
                firstEditText.setText("");
                enableEditText(firstEditText);
                disableEditText(secondEditText);
                disableEditText(thirdEditText);
                disableEditText(fourthEditText);
            }else if(this.inputBuffer.length() == 2){
                secondEditText.setText("");
                disableEditText(firstEditText);
                enableEditText(secondEditText);
                disableEditText(thirdEditText);
                disableEditText(fourthEditText);
            } else if(this.inputBuffer.length() == 3){
                thirdEditText.setText("");
                disableEditText(firstEditText);
                disableEditText(secondEditText);
                enableEditText(thirdEditText);
                disableEditText(fourthEditText);
            } else if(this.inputBuffer.length() == 4){
                fourthEditText.setText("");
                disableEditText(firstEditText);
                disableEditText(secondEditText);
                disableEditText(thirdEditText);
                enableEditText(fourthEditText);
            }
            // Trimmed only after the branch so the checks above see the length before removal.
            this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
        }
    }

    /**
     * Removing focusability keeps both taps and the keyboard away from fields that are not the
     * current slot.
     */
    private void disableEditText(EditText editText){
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
    }

    private void enableEditText(EditText editText){
        editText.setClickable(true);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();

        // All underlines are reset, then only the one for the enabled field is set, matched by
        // view id, so the four fields need distinct ids in the layout.
        firstLine.setActivated(false);
        secondLine.setActivated(false);
        thirdLine.setActivated(false);
        fourthLine.setActivated(false);

        if (editText.getId() == firstEditText.getId()){
            firstLine.setActivated(true);
        }else if(editText.getId() == secondEditText.getId()){
            secondLine.setActivated(true);
        }else if(editText.getId() == thirdEditText.getId()){
            thirdLine.setActivated(true);
        }else if(editText.getId() == fourthEditText.getId()){
            fourthLine.setActivated(true);
        }


    }

    @Override
    public void clearInputString() {
        // The buffer is emptied first, so the empty-text watcher callbacks from the setText calls
        // below neither add characters nor fire completion.
        this.inputBuffer.setLength(0);
        firstEditText.setText("");
        secondEditText.setText("");
        thirdEditText.setText("");
        fourthEditText.setText("");
        enableEditText(firstEditText);
        disableEditText(secondEditText);
        disableEditText(thirdEditText);
        disableEditText(fourthEditText);

    }

    @Override
    public String getText() {
        // Returns the characters entered so far, which may be fewer than four.
        return this.inputBuffer == null ? null : this.inputBuffer.toString();
    }

    @Override
    public void active() {
        enableEditText(firstEditText);
        disableEditText(secondEditText);
        disableEditText(thirdEditText);
        disableEditText(fourthEditText);
        // Focus and keyboard are requested again after 500 ms on the main thread, presumably
        // because an immediate request can be ignored while the view is still being attached.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditText, InputMethodManager.SHOW_IMPLICIT);

                // Starts up to three further attempts, the first scheduled regardless of whether
                // this one worked.
                showKeyboardWithRetry(0);

            }
        }, 500);
    }

    private void showKeyboardWithRetry (final int retryCount){
        // Calls with counts 0, 1 and 2 each schedule one attempt 500 ms after the previous one;
        // count 3 stops, so at most three retries.
        if (retryCount > 2) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditText, InputMethodManager.SHOW_IMPLICIT);
                // Retries only while the input method reports it is not accepting text for the
                // focused view.
                if (!imm.isAcceptingText()) {
                    showKeyboardWithRetry(retryCount + 1);
                }
            }
        }, 500);
    }

    @Override
    public void inactive() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for this view's window; it has no effect on the fields or the buffer.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void setOnInputFinishedListener(OnInputFinishedListener l) {
        this.inputFinishedListener = l;
    }

    @Override
    public View getView() {
        return this;
    }

    // 处理删除按键事件
    class DeleteKeyListener implements OnKeyListener {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled, so the down and up pair sent for one backspace removes
            // exactly one character.
            if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                remove();
                return true;
            }

            return false;
        }
    }

    // 输入监听，只有非空时才会添加进缓存
    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s.toString())) {
                add(s.toString());
            }
        }
    }
}
