/*
 * Shows a gamification instruction as a text row with an icon, title and content, and routes taps
 * by the instruction key. A check-in instruction selects the check-in page of the current game
 * center fragment, a quiz instruction posts a quiz click event on the event bus, and any other
 * instruction opens a deep link into the component that attachData found for its key. The
 * constructors store the instruction directly and leave that component null, so attachData must
 * run before styleView and before a tap for the deep link target to be known. Taps go through the
 * action set in bindView, after which the base listener is bound.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.event.QMGameQuizClickEvent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.Map;

public class QMGameInstructionWidget extends QMSmartTextBlockWidget implements QMRowWidgetInterface<QMGameInstruction> {

    /**
     * Both public constructors forward to the private one; its parameter order, component before
     * instruction, is what keeps the three signatures distinct.
     */
    public QMGameInstructionWidget(Context context, QMQuickEvent event, QMGamificationComponent gamificationComponent, QMGameInstruction gameInstruction) {
        this(context, event.getQMContext(), event.getStyleSheet(), event.getQPicContext(), gamificationComponent, gameInstruction);
    }

    public QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, QMGameInstruction inst, QMGamificationComponent gc) {
        this(context, qmContext, styleSheet, qpicContext, gc, inst);
    }

    private QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, QMGamificationComponent gc, QMGameInstruction inst) {
        super(context, qmContext, styleSheet, qpicContext);
        mGamificationComp = gc;
        mQMObject = inst;
        // mContext is already set by the super constructor here; the navigator obtained from it
        // builds and opens deep links on tap.
        qmComponentNavigator = new AppComponentAccessor(mContext).getAppComponent().getComponentNavigator();
    }

    /**
     * Assigned only in attachData; while null, styleView hides textView3.
     */
    private QMDeepLinking mDeepLinkComponent;
    private QMComponentNavigator qmComponentNavigator;
    protected final QMGamificationComponent mGamificationComp;
    protected QMGameInstruction mQMObject;

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Adds the sub-text layout to the views the base holder already registers.
        viewHolder.putViewFromParent(getView(), R.id.subTextLayout);
        return viewHolder;
    }

    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMGameInstruction> qmDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            String imagePath = mQMObject.getIcon();
            String gameInstructionKey = mQMObject.getGameInstructionKey();
            String iconResourceName = mGamificationComp.getGameInstructionIconResource(gameInstructionKey);
            // Looks the icon name up among this app's drawables; Android returns 0 when no
            // drawable has that name.
            int imageId = mContext.getResources().getIdentifier(iconResourceName, "drawable", mContext.getPackageName());
            // The image path is loaded with the resolved drawable id as its fallback image.
            qmDataMapper.setImageView1(imagePath, imageId, "", null);
            qmDataMapper.setTextView1Data(mQMObject.getTitle());
            qmDataMapper.setTextView2Data(mQMObject.getContent());
        }
        super.setDataMapper(qmDataMapper);
    }

    @Override
    public void bindView(View view) {
        // Mapping runs before the base bind so the icon, title and content are current when the
        // views are filled.
        setDataMapper();
        super.bindView(view);
        setItemClick(new QMWidgetAction<QMGameInstruction>(mContext, mQMObject) {
            @Override
                public void click(View view, QMGameInstruction qmObject) {
                    // Check-in only returns early when the context is a QMBaseActivity; from any
                    // other context it falls through to the deep link below.
                    if(QMGamificationComponent.GAME_INSTRUCTION_KEY.checkIn.name().equals(QMGameInstructionWidget.this.mQMObject.getGameInstructionKey())){
                        if (QMGameInstructionWidget.this.mContext instanceof QMBaseActivity){
                            GameCenterViewPagerFragment fragment = ((QMBaseActivity) QMGameInstructionWidget.this.mContext).getCurrentFragmentContent(GameCenterViewPagerFragment.class);
                            fragment.selectCheckIn();
                            return;
                        }
                    }else if(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name().equals(QMGameInstructionWidget.this.mQMObject.getGameInstructionKey())) {
                        // Quiz taps are published as an event and never open a deep link.
                        QMEventBus.getInstance().post(new QMGameQuizClickEvent());
                        return;
                    }

                    // The deep link targets the component chosen in attachData and carries this
                    // instruction's id.
                    Uri deepLinkUri = qmComponentNavigator.createDeepLinkUri(mDeepLinkComponent, QMGameInstructionWidget.this.mQMObject.getGameInstructionId());
                    qmComponentNavigator.open(QMGameInstructionWidget.this.mContext, deepLinkUri);
                    return;
                }
            }
        );
        // Runs after setItemClick has stored the tap action above.
        super.bindWidgetActionListener();
    }

    @Override
    public void styleView() {
        super.styleView();
        // The title uses the large text size resource in bold and is centered vertically; the icon
        // is then tinted with the style sheet's link color.
        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView1, Typeface.BOLD);
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getURLLinksColor());

        // textView3 is shown only when attachData found a component that supports deep linking.
        if(mDeepLinkComponent != null) {
            TextUtility.setViewVisibility(textView3, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(textView3, View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_game_instruction_widget;
    }
    @Override
    public void attachData(QMGameInstruction qmObject) {
        mQMObject = qmObject;
        // With a null instruction the field becomes null but mDeepLinkComponent keeps whatever
        // value it had.
        if (mQMObject != null) {
            // Maps the instruction key to a component key and keeps that component only if it
            // supports deep linking. Otherwise the previous value is cleared.
            String componentDefaultKey = QMGamificationComponent.getGameInstructionComponentKey(qmObject.getGameInstructionKey());
            QMQuickEvent quickEvent = mGamificationComp.getQMQuickEvent();
            Map<?, ?> map = quickEvent.getQMComponentsByKey();
            // The map is raw-typed, so the entry is cast to QMComponent; a key that is missing
            // gives null, which the instanceof check treats like a component without deep linking.
            QMComponent component = (QMComponent) map.get(componentDefaultKey);
            if(component instanceof QMDeepLinking) {
                mDeepLinkComponent = (QMDeepLinking)component;
            } else {
                mDeepLinkComponent = null;
            }
        }
    }
}
