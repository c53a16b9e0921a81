package com.dralatix.conference.start;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.conference.start.event.MainDrawerComponentSelectedEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMClassicListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainEventComponentListingFragment extends QMClassicListFragment {

    private MainDrawerMenuAdapter mMenuDrawerAdapter;
    private MainEventComponentListingListener mListListener;
    private ArrayList<DrawerItem> mListOfDrawerItems;
    private QMContainerNotificationProvider qmContainerNotificationProvider;

    public static interface MainEventComponentListingListener {
        static final String TAG = MainEventComponentListingFragment.class.getName() + "$" + MainEventComponentListingListener.class.getSimpleName();

        public void onComponentListingItemClicked(Object clickedItem, int position);

        public QMComponent getCurrentActiveComponent();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            mListListener = (MainEventComponentListingListener) context;
        }catch(Exception exc){
            throw new IllegalArgumentException(ActivityUtility.getObjectTag(context) + " must implement "
                    + MainEventComponentListingListener.TAG);
        }
    }

    private QMContainerNotificationProvider getContainerNotificationProvider() {
        if (qmContainerNotificationProvider == null) {
            qmContainerNotificationProvider = getQmFragmentManager().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
        }
        return qmContainerNotificationProvider;
    }

    public boolean canSetActivityTitle(){
        return false;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        mListView.setFastScrollEnabled(false);
        mListView.setFadingEdgeLength(0);
        setupFragment(mView);
        refresh();
    }

    @Override
    protected void styleViews(){}

    protected void goToListViewPosition(final int pos) {
        mListView.post(new Runnable() {
            public void run() {
                mMenuDrawerAdapter.setSelectedPosition(pos);
            }
        });
        goToListViewPosition(true);
    }

    @Override
    protected void bindListViewContents(){
        mListOfDrawerItems = getDrawerItems();

        if (mMenuDrawerAdapter == null) {
            mMenuDrawerAdapter = new MainDrawerMenuAdapter(mContext, qmQuickEvent, mListOfDrawerItems);
        }

        QMStyleSheet qmStyleSheet = getStyleSheet();

        int color = Color.TRANSPARENT;

        mView.setBackgroundColor(color);
        int dividerColor = BitmapDrawableUtility.getPressedColor(qmStyleSheet.getNavigationBackgroundColor());
        mListView.setDivider(new ColorDrawable(dividerColor));
        mListView.setDividerHeight((int) ActivityUtility.convertDipToPx(mContext, 1));
        setListAdapter(mMenuDrawerAdapter, "Check back later!");
        mListView.setBackgroundColor(qmStyleSheet.getNavigationBackgroundColor());
        mListView.setOnItemClickListener(getOnItemClickListener());

        QMComponent currentComponent = mListListener.getCurrentActiveComponent();
        if(currentComponent != null){
            onDrawerItemSelectedFromExternalEntity(currentComponent.getComponentId());
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if(mListListener != null){
                    mMenuDrawerAdapter.setSelectedPosition(position);
                    mMenuDrawerAdapter.notifyDataSetInvalidated();
                    Object item = mListOfDrawerItems.get(position);
                    mListListener.onComponentListingItemClicked(item, position);
                }
            }
        };
    }

    private ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> listOfDrawerItems = new ArrayList<DrawerItem>();
        List<QMComponent> components = qmQuickEvent.getQMComponents();

        for (QMComponent qmComponent : components) {
            if(qmComponent.isVisible()
                    && !qmComponent.getName().contains(("AddRemoveMySchedule"))
                    && !qmComponent.getName().contains(("Collateral"))
                    && !qmComponent.getTitle().contains("COMPONENT NAME" )){
                DrawerItem drawerItem = new DrawerItem();
                drawerItem.setQPComponent(qmComponent);
                listOfDrawerItems.add(drawerItem);
            }
        }
        return listOfDrawerItems;
    }

    private void onDrawerItemSelectedFromExternalEntity(String componentId){
    	if(mMenuDrawerAdapter == null || mMenuDrawerAdapter.isEmpty()){
            return;
        }

        int position = -1;
        ArrayList<DrawerItem> drawerItems = getDrawerItems();
        for(int i=0;i<drawerItems.size();i++){
            DrawerItem drawerItem = drawerItems.get(i);
            QMComponent qpComponent = drawerItem.getQPComponent();
            if(qpComponent != null && qpComponent.getComponentId().equals(componentId)){
                position = i;
                break;
            }
        }
        mListView.setSelectionFromTop(position,0);
        mMenuDrawerAdapter.setSelectedPosition(position);
        mMenuDrawerAdapter.notifyDataSetInvalidated();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onComponentSelectedEvent(MainDrawerComponentSelectedEvent event){
        onDrawerItemSelectedFromExternalEntity(event.componentId);
    }

    @Subscribe
    public void onDataUpdateComplete(final OnDataUpdateCompleteEvent event){
        if (qmQuickEvent.getAppId().equals(event.qmContext.getAppId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMenuDrawerAdapter != null) {
                        mMenuDrawerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onMessageRefreshed(QMMessagingDidRefreshMessagesEvent event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onUnreadMessageCountChanged(QMMessagingNumberUnreadMessagesDidChangeEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
                getContainerNotificationProvider().updateContainerBadgeValueForQuickEvent(getQMQuickEvent());
            }
        });
    }

    @Subscribe
    public void onQuickMeetingsRefreshed(QMQuickMeetingsDidRefreshMeetingsEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDrawerAdapter != null) {
                    mMenuDrawerAdapter.notifyDataSetChanged();
                }
                getContainerNotificationProvider().updateContainerBadgeValueForQuickEvent(getQMQuickEvent());
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    public void clearDrawerMenuSelection() {
        if(mMenuDrawerAdapter != null){
            mMenuDrawerAdapter.setSelectedPosition(-1);
            mMenuDrawerAdapter.notifyDataSetChanged();
        }
    }
}
