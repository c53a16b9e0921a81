/*
 * Shows a labelled field in one of two forms: a read-only label with an icon and an action view,
 * or an editable text box. The data mapper's text and editable flag pick the form. setDataMapper
 * must be called before setupView, because setupView reads the hint, input type and IME options
 * from the mapper while caching the views. A text watcher copies every edit back into the mapper.
 * setIconClick and setActionViewClick wrap widget actions into listeners that bindView attaches,
 * so they must be called before binding. bindView fills the label, text and icon, applies
 * setEditable to choose which views show, and tints the icon when the theme is not transparent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pdftron.pdf.tools.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextIconDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTextWithIconWidget extends QMPresentationWidget {

    
    /**
     * Supplies the label, text, hint, input settings, icon resource and editable flag, and
     * receives the user's edits through the text watcher. When it is null, bindView fills nothing.
     */
    private QMTextIconDataMapper mDataMapper;
    
    private TextView mTextView;
    private EditText mEditText;
    private ImageView mImageView;
    private View mActionView;
    
    /**
     * Typeface value passed to TextUtility.setTextTypeFace; -1 means styleView leaves the edit
     * text's typeface unchanged.
     */
    private int mTypeface;
    
    /**
     * Both listeners stay null until setIconClick or setActionViewClick is called; bindView
     * attaches each only when it is non-null.
     */
    protected QMWidgetActionListener mIconClickListener;
    protected QMWidgetActionListener mActionViewClickListener;
    

    /**
     * Only afterTextChanged does anything: after each change it writes the whole current text into
     * the mapper. Setting the text in bindView also fires it, which writes the mapper's own text
     * back.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            mDataMapper.setText(s.toString());
            
        }
    };
    
    public QMTextWithIconWidget(Context context, QMContext qmContext,
            QMStyleSheet stylesheet, QPicQMContext picQMContext) {
        // Passes -1 so that styleView skips the typeface.
        this(context, qmContext, stylesheet, -1, picQMContext);
    }
    
    public QMTextWithIconWidget(Context context, QMContext qmContext,
            QMStyleSheet stylesheet, int typeface,
            QPicQMContext picQMContext) {
        super(context, qmContext, stylesheet,picQMContext);
        mContext = context;
        mTypeface = typeface;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();

        // The text view id comes from a different R class than the other three ids. setupView must
        // look each view up under the same id it was stored with.
        viewHolder.putViewFromParent(getView(), R.id.textView);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.editText);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.imageView);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.actionView);
        
        return viewHolder;
    }

    @Override
    protected int getLayout() {
    	return com.dralatix.conference13.R.layout.qm_text_with_icon_widget;
    }

    @Override
    public void setupView(View newView) {
        super.setupView(newView);
        
        ViewHolder viewHolder = (ViewHolder)getView().getTag();
        if(viewHolder!=null){
            
            mTextView = (TextView)viewHolder.get(R.id.textView);
            mEditText = (EditText)viewHolder.get(com.dralatix.conference13.R.id.editText);
            // Reads from mDataMapper, so the mapper has to be set before the view is set up.
            mEditText.setHint(mDataMapper.getTextHint());
            mEditText.setInputType(mDataMapper.getInputType());
            mEditText.setImeOptions(mDataMapper.getImeOptions());
            mEditText.addTextChangedListener(mTextWatcher);
            mImageView = (ImageView)viewHolder.get(com.dralatix.conference13.R.id.imageView);
            mActionView = viewHolder.get(com.dralatix.conference13.R.id.actionView);
            
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point."
                    + " Please verify createWidgetViewHolder() is implemented and correctly fills"
                    + " the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        
        // Picks a hint color that contrasts with the background: light gray on a dark background,
        // dark gray otherwise.
        final int hintColor = BitmapDrawableUtility.isColorDark(mStyleSheet.getBackgroundColor())? Color.LTGRAY : Color.DKGRAY;
        TextUtility.setTextSize(mEditText, mContext.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size));
        TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
        TextUtility.setHintTextColor(mEditText, hintColor);
        if(mTypeface!=-1)
        	TextUtility.setTextTypeFace(mEditText, mTypeface);

    }
    
    @Override
    public void bindView(View viewtoBind) {
    	// With no mapper, text and visibility are left as they are, but the icon tint below still
    	// runs.
    	if(mDataMapper!=null){
    		TextUtility.setText(mTextView, mDataMapper.getLabel());
    		TextUtility.setText(mEditText, mDataMapper.getText());
    		if(mDataMapper.getOnEditorActionListener()!=null)
    			mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
            mImageView.setImageResource(mDataMapper.getImgRes());
            if(mIconClickListener!=null)
            	mImageView.setOnClickListener(mIconClickListener);
            if(mActionViewClickListener!=null)
            	mActionView.setOnClickListener(mActionViewClickListener);
            setEditable(mDataMapper.isEditable());
    	}
    	if(!mStyleSheet.isThemeTransparent()){
            // The tint goes onto the icon's current drawable, so it has to come after the
            // setImageResource call above.
            Drawable background = mImageView.getDrawable();
            if(background!=null)
                BitmapDrawableUtility.styleDrawable(background, mStyleSheet.getHeaderBarColor());
        }
    	
    }
    
    /**
     * Visibility depends on both the mapper's text and the editable flag. Non-empty text shows the
     * edit text, and shows the icon and action view only when not editable. Empty and editable
     * shows only the edit text. Empty and read-only shows the label and the icon. Example: text
     * "abc" with editable false shows the disabled edit text, the icon and the action view.
     */
    private void setEditable(boolean isEditable){
        mEditText.setEnabled(isEditable);
        mEditText.setClickable(isEditable);
        mEditText.setFocusable(isEditable);
        mEditText.setFocusableInTouchMode(isEditable);
        if(!TextUtility.isEmpty(mDataMapper.getText())){
            mTextView.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mImageView.setVisibility(isEditable?View.GONE : View.VISIBLE);
            mActionView.setVisibility(isEditable?View.GONE : View.VISIBLE);
            
        }else if(isEditable){
            mEditText.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mActionView.setVisibility(View.GONE);
        }else{
            mEditText.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mActionView.setVisibility(View.GONE);
        }
        
    }

    public void setDataMapper(QMTextIconDataMapper dataMapper){
        mDataMapper = dataMapper;
    }
    public QMTextIconDataMapper getDataMapper(){
        return mDataMapper;
    }
    
    /**
     * Any exception thrown by the click, including one from a null action, is caught and logged,
     * so it never leaves onClick.
     */
    public void setIconClick(final QMWidgetAction action){
        mIconClickListener = new QMWidgetActionListener(mContext){

            @Override
            public void onClick(View v) {
                try{
                    action.click(v, action.getActionObj());
                }catch (Exception ex) {
                    QL.with(QMTextWithIconWidget.this.qmContext, this).e("QMWidgetAction onClick is not defined");
                }                
            }
        };
    }
    
    /**
     * Wraps the action the same way setIconClick does, but for the action view.
     */
    public void setActionViewClick(final QMWidgetAction action){
        mActionViewClickListener = new QMWidgetActionListener(mContext){

            @Override
            public void onClick(View v) {
                try{
                    action.click(v, action.getActionObj());
                }catch (Exception ex) {
                    QL.with(QMTextWithIconWidget.this.qmContext, this).e("QMWidgetAction onClick is not defined");
                }                
            }
        };
    }
}
