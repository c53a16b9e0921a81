/*
 * Renders one exhibitor as a large-image row backed by a generated view binding. createView
 * inflates the binding and stores a BindingViewHolder as the root's tag, setupView reads the
 * image, two text views, action view and binding back from that tag, and bindView fills them. The
 * row shows the company name, a localized booth label and the exhibitor image with the component's
 * placeholder. When the exhibitors component has social features enabled, the binding also
 * receives the social status for this exhibitor. Mapping waits until bindView, so the binding must
 * already exist by then.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExhibitorWidget extends QMLargeImageRowWidget<QMExhibitor> {
    /**
     * Supplies the placeholder drawable, the social-feature check and the component name used to
     * key social status.
     */
    private QMExhibitorsComponent qmExhibitorsComponent;
    /**
     * Set by createView and restored from the view tag in setupView; setDataMapper writes the
     * social status into it.
     */
    private QMExhibitorWidgetBinding qmExhibitorWidgetBinding;

    public QMExhibitorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, Localer localer, QMExhibitor exhibitor, boolean useListLayout, @NonNull QMExhibitorsComponent qmExhibitorsComponent) {
        // The placeholder is read from the component before any field here is assigned, so the
        // component must be non-null. The base constructor also calls attachData, which this class
        // overrides to only store the exhibitor, so no mapping runs before qmExhibitorsComponent
        // is assigned below.
        super(context, qmContext, styleSheet, qpicContext, localer, exhibitor, qmExhibitorsComponent.getPlaceholderDrawable(context), useListLayout);
        this.mStyleSheet = styleSheet;
        this.qmExhibitorsComponent = qmExhibitorsComponent;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // The binding is inflated without attaching to the parent; the parent only supplies layout
        // parameters.
        qmExhibitorWidgetBinding = QMExhibitorWidgetBinding.inflate(inflater, parent, false);
        updateView(qmExhibitorWidgetBinding.getRoot());
        // Falls back to the inflated view's context when the widget was built without one, since
        // styling and mapping read mContext.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            // The holder is kept as the root's tag so setupView can fetch the same views without
            // new lookups.
            mView.setTag(viewHolder);
        }
        return qmExhibitorWidgetBinding.getRoot();
    }

    @Override
    public void attachData(QMExhibitor qmObject) {
        // Only stores the exhibitor; unlike the base class it does not call setDataMapper, which
        // bindView runs instead.
        mQMObject = qmObject;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Needs qmExhibitorWidgetBinding to be set already, which createView does before calling
        // this. Each id registered here is read back under the same id in setupView.
        BindingViewHolder<QMExhibitorWidgetBinding> viewHolder = new BindingViewHolder<>(qmExhibitorWidgetBinding);
        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reads back the holder that createView placed in the tag; a tag of any other type fails
        // this cast.
        BindingViewHolder viewHolder = (BindingViewHolder)getView().getTag();
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
            textView2 = (TextView) viewHolder.get(R.id.textView2);
            actionView = viewHolder.get(R.id.actionView);
            // Restores the binding from the holder so the field refers to the binding of the view
            // being set up.
            qmExhibitorWidgetBinding = (QMExhibitorWidgetBinding) viewHolder.getLayoutBinding();
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View view) {
        // Mapping runs before super.bindView so the base class binds the current company, booth
        // and image values.
        setDataMapper();
        view.setLongClickable(true);
        super.bindView(view);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMExhibitor> qmDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // With no exhibitor the mapper stays empty, yet it is still handed to the base class
        // below.
        if(mQMObject != null){
            qmDataMapper.setTextView1Data(mQMObject.getCompany());
            qmDataMapper.setTextView2Data(getBoothNumberText());
            qmDataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, "", null);
        }

        // The social status is looked up by the component's name and the exhibitor's object id.
        if (qmExhibitorsComponent != null && qmExhibitorsComponent.isSocialEnabled()) {
            qmExhibitorWidgetBinding.setSocialStatus(
                    qmExhibitorsComponent
                            .getSocialComponent()
                            .getSocialStatusForResource(
                                    qmExhibitorsComponent.getName(),
                                    mQMObject.getObjectId()
                            )
            );
        }

        super.setDataMapper(qmDataMapper);
    }

    /**
     * Builds the second text line: booth "B12" gives the localized booth label, a colon, a space
     * and "B12"; a null or empty booth number gives an empty string.
     */
    private String getBoothNumberText(){
        String boothNumber = mQMObject.getBoothNumber();
        if(!TextUtility.isEmpty(boothNumber)){
            return mLocaler.getString(L.LABEL_BOOTH_NUMBER)+": "+boothNumber;
        }else{
            return "";
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_exhibitor_widget;
    }

}
