/*
 * Shows the game center as swipeable tabs. setupFragments fills mListOfFragment, and bindContents
 * attaches that list to the view pager and tab layout. Instructions and leaderboard are always
 * present, while the QR zone and quiz tabs appear only when their data or component allow it. The
 * fragment listens on the event bus only while resumed, and onPause stores the current page index
 * in the component. Activity results are forwarded to every tab, and a quiz click event selects
 * the quiz tab.
 */
package com.dralatix.conference.gamification.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.event.QMGameQuizClickEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.squareup.otto.Subscribe;

public class GameCenterViewPagerFragment extends QMViewPagerFragment {

   private Localer mLocaler;
   private QMGamificationComponent mGamificationComp;
   /**
    * Starts at 0 and changes only in selectCheckIn. onPause saves it to the component.
    */
   protected int mCurrentPageIndex;

   public static GameCenterViewPagerFragment newInstance(Bundle bundle){
      GameCenterViewPagerFragment gameCenterViewPagerFragment = new GameCenterViewPagerFragment();
      // A null bundle leaves the arguments unset instead of setting an empty Bundle.
      if(bundle != null){
         gameCenterViewPagerFragment.setArguments(bundle);
      }
      return gameCenterViewPagerFragment;
   }

   @Override
   public void onResume(){
      super.onResume();
      QMEventBus.getInstance().register(this);
   }

   @Override
   public void onPause() {
      // The fragment leaves the bus before the page index is saved and the base pause runs.
      QMEventBus.getInstance().unregister(this);
      mGamificationComp.setGameCenterIndex(mCurrentPageIndex);
      super.onPause();
   }

   @Override
   protected boolean providesOptionsMenu() {
      return true;
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      super.initData(savedInstanceState);
      // setupFragments and the quiz-click handler read mGamificationComp and mLocaler, which are
      // set here.
      mGamificationComp = (QMGamificationComponent) qmComponent;
      mLocaler = qmQuickEvent.getLocaler();
      styleSheet = getStyleSheet();
   }

   @Override
   protected void initUI(Bundle savedInstanceState) {
      super.initUI(savedInstanceState);
      setupFragment(mView);
      bindContents();
      styleViews();
   }

   @Override
   protected void bindContents() {
      super.bindContents();
      setupFragments();
      // The adapter wraps the list right after setupFragments has filled it, so the pager gets the
      // final set of tabs.
      QMTabsPagerAdapter pagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
      pagerAdapter.notifyDataSetChanged();
      mViewPager.setAdapter(pagerAdapter);
      // scrollable tabs
      mTabLayout.setTabMode(0);
      mTabLayout.setupWithViewPager(mViewPager);
   }

   protected void setupFragments() {
      // Cleared first so that a second call rebuilds the tabs instead of adding duplicates.
      mListOfFragment.clear();


      String instructionLabel = mLocaler.getString(L.LABEL_GAME_INSTRUCTIONS);
      // All four tab fragments are created, but only those that pass the checks below are added.
      GameInstructionsFragment gameInstructionsFragment = GameInstructionsFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
      QMTabData instructionData = new QMTabData(instructionLabel, gameInstructionsFragment);

      String qrZoneLabel = mLocaler.getString(L.LABEL_GAME_QR_ZONE);
      GameQRZoneFragment qrZoneFragment = GameQRZoneFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
      QMTabData qrZoneData = new QMTabData(qrZoneLabel, qrZoneFragment);

      String quizLabel = mLocaler.getString(L.LABEL_QUIZZES);
      GameQuizListLoaderFragment gameQuizListFragment = GameQuizListLoaderFragment.newInstance(null);
      QMTabData quizData = new QMTabData(quizLabel, gameQuizListFragment);

      String leaderboardLabel = mLocaler.getString(L.LABEL_GAME_LEADERBOARD);
      GameLeaderboardFragment leaderboardFragment = GameLeaderboardFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
      QMTabData leaderboardData = new QMTabData(leaderboardLabel, leaderboardFragment);

      mListOfFragment.add(instructionData);

      // The QR zone tab needs a checkCode game activity to exist. The activity object is
      // invalidated once it has been checked.
      QMGameActivity gameActivity = mGamificationComp.getGameCenterDAO().initGameActivity(GamificationNetworkHelper.GAME_ACTIVITY_TYPES.checkCode.toString(), true);
      if (gameActivity.exists()) {
         mListOfFragment.add(qrZoneData);
      }
      gameActivity.invalidate();
      // The quiz tab needs the surveys component to be present and configured and to have a game
      // quiz. With neither QR nor quiz, the tabs are [instructions, leaderboard] and the
      // leaderboard sits at index 1.
      QMSurveysComponent component = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
      if (component != null && component.isConfigured() && component.hasGameQuiz()) {
         mListOfFragment.add(quizData);
      }
      mListOfFragment.add(leaderboardData);
   }

   /**
    * Selects the first QR zone tab and records its index. Nothing happens when that tab was not
    * added.
    */
   public void selectCheckIn(){
      for (int i = 0; i < mListOfFragment.size(); i++){
         if(mListOfFragment.get(i).getFragment() instanceof GameQRZoneFragment){
            mCurrentPageIndex = i;
            mViewPager.setCurrentItem(mCurrentPageIndex);
            return;
         }
      }
   }

   @Override
   protected int getFragmentLayout() {
      return R.layout.tab_strip_fragment_pager;
   }

   @Override
   public boolean shouldReportFragmentIsActiveAnalytics() {
      return true;
   }

   @Override
   protected String getAnalyticsViewKey() {
      return "details";
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Every tab fragment gets the result, including tabs that did not start the request.
      for (QMTabData fragmentData : mListOfFragment) {
         fragmentData.getFragment().onActivityResult(requestCode, resultCode, intent);
      }
   }

   @Subscribe
   public void onGameQuizClickEvent(QMGameQuizClickEvent event) {
      int index = -1;
      for (int i = 0, size = mListOfFragment.size(); i < size; i++) {
         // The quiz tab is found by its localized title, so a title that differs from
         // L.LABEL_QUIZZES means no tab is selected.
         if (mListOfFragment.get(i).getTabTitle().equals(mLocaler.getString(L.LABEL_QUIZZES))) {
            index = i;
            break;
         }
      }
      if (index != -1) {
         mTabLayout.getTabAt(index).select();
      }
   }
}
