/*
 * Builds one page of the home icon grid as nested LinearLayouts: a vertical page holding up to
 * HOME_NUMBER_OF_ROWS horizontal rows of HOME_NUMBER_OF_COLUMNS icons. The shared icon list and
 * pixel height must arrive through setMainIconViews before onCreateView, and the page index comes
 * from the fragment arguments. Icon widths and margins are derived from the first icon's button
 * and title, the window width and the available height. Short final pages are padded with
 * invisible icons and rows so every page keeps the same grid shape. Because the icon views are
 * shared, each is moved out of any earlier parent before being added.
 */
package com.dralatix.conference.start;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 *  The MainIconPageFragment is just one page in the MainIconPagerAdapter.
 *  Its purpose is to paint an integer number of rows and columns into the
 *  single fragment.
 */
public class MainIconPageFragment extends Fragment {

    /**
     * Shared with the host fragment and every other page; this page shows only its own slice.
     */
    private ArrayList<ViewGroup> mMainIconViews;
    /**
     * Vertical pixels for the grid; used to compute the top margin between rows.
     */
    private int mPixelsAvailable;

    // Used in creation of the layout
    private LinearLayout[] iconRowLayouts = null;
    /**
     * Kept in fields so onDestroy can detach the icons these layouts hold.
     */
    private LinearLayout pageLayout = null;

    // Indicates which "page"
    private int pagePosition = -1;

    /**
     * Must be called before onCreateView, which throws when the list is null.
     */
    public void setMainIconViews(ArrayList<ViewGroup> mainIconViews, int pixelsAvailable) {
        mMainIconViews = mainIconViews;
        mPixelsAvailable = pixelsAvailable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to the first page.
        if(getArguments() != null) {
            pagePosition = getArguments().getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION);
        } else {
            pagePosition = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, pagePosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

    	int numberOfColumns = QMQuickEventBase.HOME_NUMBER_OF_COLUMNS;
    	int numberOfRows = QMQuickEventBase.HOME_NUMBER_OF_ROWS;
    	// Icons per page, e.g. 3 columns by 3 rows gives 9.
    	int mainIconCount = numberOfColumns * numberOfRows;

        // Add the normal rows and columns
        if (mMainIconViews == null) {
            throw new IllegalStateException("No main icon views for main icon fragment");
        }

        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	mainLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams layoutParamsWrap = new LinearLayout.LayoutParams(
    		ViewGroup.LayoutParams.WRAP_CONTENT,
    		ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsWrap.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams mainIconParams = null;
        LinearLayout.LayoutParams extraMainIconParams = null;
        // Sizing for every icon is derived from the first one only.
        if (mMainIconViews != null && !mMainIconViews.isEmpty()) {
            mainIconParams =
                getMainIconLayoutParamsForDevice(mMainIconViews.get(0), numberOfRows, numberOfColumns);
            extraMainIconParams =
                new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) mainIconParams);
            // The last column copies the left margin onto the right so the row is closed
            // symmetrically.
            extraMainIconParams.rightMargin = extraMainIconParams.leftMargin;
        } else {

        	// With no icons at all, an empty centred layout is returned.
        	LinearLayout emptyLayout = new LinearLayout(getActivity());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(Gravity.CENTER_VERTICAL);
            emptyLayout.setLayoutParams(mainLayoutParams);

            return emptyLayout;
        }

        // This page's slice: with 9 per page, page 1 covers indices 9 to 17.
        int iconViewIndex = pagePosition * mainIconCount;
        int pageLength = iconViewIndex + mainIconCount;

        // Clamps the end to the list size; the loop still returns at the first page boundary, so a
        // page never takes more than mainIconCount icons. Example: 20 icons on page 2 give 18 to
        // 27, clamped to 20.
        if(pageLength >= mMainIconViews.size() - 1){
        	pageLength = mMainIconViews.size();
        }

        // One-based grid position of the next icon on this page.
        int row = 1, col = 1;
        for (; iconViewIndex < pageLength; iconViewIndex++) {

            // Always true on the first pass, since the start index is a multiple of mainIconCount,
            // so pageLayout and iconRowLayouts are created fresh for this page.
            boolean startOfPage = iconViewIndex % mainIconCount == 0;
            if (startOfPage) {
                pageLayout = new LinearLayout(getActivity());
                pageLayout.setOrientation(LinearLayout.VERTICAL);
                pageLayout.setGravity(Gravity.CENTER_VERTICAL);
                pageLayout.setLayoutParams(mainLayoutParams);

                iconRowLayouts = new LinearLayout[numberOfRows];
            }

            // Rows are created lazily as icons reach them.
            LinearLayout layRow = iconRowLayouts[row-1];
            if (layRow == null) {
                layRow = new LinearLayout(getActivity());
                layRow.setOrientation(LinearLayout.HORIZONTAL);
                layRow.setGravity(Gravity.CENTER_HORIZONTAL);
                layRow.setLayoutParams(layoutParamsWrap);
                iconRowLayouts[row-1] = layRow;
            }

            LinearLayout.LayoutParams rowParams = null;
            // Middle columns use the base params and advance col; the last column uses the extra
            // params, resets col to 1 and moves to the next row, wrapping to 1 after the last.
            // Icons in the first row get a zero top margin.
            if (col < numberOfColumns) {
                rowParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) mainIconParams);
                if (row == 1) {
                    rowParams.topMargin = 0;
                }
                col++;
            } else {
                rowParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) extraMainIconParams);
                col = 1;
                if (row == 1) {
                    // There's a dynamically calculated top margin normally for the icons, adjust for first row though
                    rowParams.topMargin = 0;
                }
                if (row < numberOfRows) {
                    row++;
                } else{
                    row = 1;
                }
            }

            ViewGroup viewGroup = mMainIconViews.get(iconViewIndex);
            viewGroup.setLayoutParams(rowParams);

            //If already added need to remove from parent else will throw exception
            if(viewGroup.getParent() != null){
            	ViewGroup parentViewGroup = (ViewGroup) viewGroup.getParent();
            	// A view already in this row is left in place rather than removed and re-added.
            	if(parentViewGroup != layRow){
	            	parentViewGroup.removeView(viewGroup);
	            	layRow.addView(viewGroup);
            	}
            }else{
            	layRow.addView(viewGroup);
            }

            // A page ends after mainIconCount icons or at the last icon overall.
            boolean endOfPage = (iconViewIndex + 1) % mainIconCount == 0 ||
                    (iconViewIndex + 1) == mMainIconViews.size();
            if (endOfPage) {
                // Fill rest of row and next row for invisible placeholder views for final page
                if(col > numberOfColumns || col == 1){
                    // Last row is perfect for the number of main icons, no invisible views added
                } else {
                    // Pads the current row with invisible buttons up to the column count. Example:
                    // a 3 by 3 grid with 4 icons leaves row 2 at col 2, so two fillers are added.
                    while(col <= numberOfColumns) {
                        ImageButton invisibleView = new ImageButton(getActivity());
                        invisibleView.setVisibility(View.INVISIBLE);
                        Drawable background = mMainIconViews.get(0).getBackground();
                        invisibleView.setBackgroundDrawable(background);

                        LinearLayout.LayoutParams invisibleParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) extraMainIconParams);
                        if(row == 1) {
                            invisibleParams.topMargin = 0;
                        } else {
                            invisibleParams.topMargin = mainIconParams.topMargin;
                        }
                        invisibleView.setLayoutParams(invisibleParams);
                        iconRowLayouts[row-1].addView(invisibleView);
                        col++;
                    }
                }

                // Creates invisible rows for any rows still missing so short pages keep full
                // height. With 4 icons the loop runs over rows 1 to 3 and creates row 3; with 6
                // icons it starts at row 2 and again creates row 3.
                for(int rowIndex = Math.max(1, row - 1); rowIndex <= numberOfRows; rowIndex++) {
                    if(iconRowLayouts[rowIndex-1] == null) {
                        LinearLayout invisibleRow = new LinearLayout(getActivity());
                        invisibleRow.setOrientation(LinearLayout.HORIZONTAL);
                        invisibleRow.setGravity(Gravity.CENTER_HORIZONTAL);
                        invisibleRow.setLayoutParams(layoutParamsWrap);
                        iconRowLayouts[rowIndex-1] = invisibleRow;

                        // A full icon layout with a blank title and the first icon's background,
                        // kept invisible, so the row takes the same height as a real one.
                        ViewGroup iconViewItem = (ViewGroup) inflater.inflate(R.layout.main_icon, null);
                        ViewGroup invVG = mMainIconViews.get(0);
                        iconViewItem.setVisibility(View.INVISIBLE);
                        ImageButton mainIconButton = (ImageButton) iconViewItem.findViewById(R.id.main_icon_image);
                        ImageButton invisibleImageButton = (ImageButton) invVG.findViewById(R.id.main_icon_image);
                        TextView iconTextView = (TextView) iconViewItem.findViewById(R.id.main_icon_name);
                        iconTextView.setText(" ");
                        mainIconButton.setBackgroundDrawable(invisibleImageButton.getBackground());
                        mainIconButton.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) mainIconParams));

                        invisibleRow.addView(iconViewItem);
                    }
                }
                // Rows are added top to bottom, skipping any that are still null.
                for(int layIndex = 0; layIndex < iconRowLayouts.length; layIndex++){
                    if(iconRowLayouts[layIndex] != null){
                        pageLayout.addView(iconRowLayouts[layIndex]);
                    }
                }
                return pageLayout;
            }

        }

        // No icons fall on this page
        pageLayout = new LinearLayout(getActivity());
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setGravity(Gravity.CENTER_VERTICAL);
        pageLayout.setLayoutParams(mainLayoutParams);
        return pageLayout;
    }

    /**
     * Horizontal spacing splits the spare width into cols + 1 gaps and widens each icon by one
     * gap; e.g. a 1080 window, 200 pixel buttons and 3 columns give (1080 - 600) / 4 = 120, so a
     * width of 320. If the gap is below 1 the width stays wrap-content with zero side margins. The
     * top margin comes from calculateMainIconTopMarginInPixels with rows + 1 and is applied only
     * when it is at least 1.
     */
    protected LinearLayout.LayoutParams getMainIconLayoutParamsForDevice(ViewGroup vg, int rows, int cols) {
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageButton imageButton = (ImageButton) vg.findViewById(R.id.main_icon_image);
        TextView title = (TextView) vg.findViewById(R.id.main_icon_name);
        //fetch our size based on the mainIcon button for now
        Drawable headerButtonDrawable = imageButton.getBackground();
        int buttonMinWidth = headerButtonDrawable.getMinimumWidth();
        int buttonMinHeight = headerButtonDrawable.getMinimumHeight();
        int headerTextHeight = title.getMeasuredHeight();
        // An unmeasured title is measured with an unspecified size so its text height can be used.
        if(headerTextHeight == 0){
            title.setText(title.getText().toString());
            title.measure(0,0);
            headerTextHeight = title.getMeasuredHeight();
        }
        int headerDrawableHeight = buttonMinHeight + headerTextHeight;
        int windowWidth = ActivityUtility.getWindowWidth(getActivity());
        //set this in here so our auto resize will allow it to wrap the child mainIcon
        title.setMaxWidth(buttonMinWidth);
        int marginRight = (windowWidth - (buttonMinWidth * cols)) / (cols + 1);
        int topMargin = calculateMainIconTopMarginInPixels(headerDrawableHeight, rows + 1);
        if (marginRight >= 1) {
            iconLayoutParams.width = buttonMinWidth + marginRight;
            title.setMaxWidth(iconLayoutParams.width);
        } else {
            iconLayoutParams.leftMargin = 0;
            iconLayoutParams.rightMargin = 0;
        }

        if (topMargin >= 1) {
            iconLayoutParams.topMargin = topMargin;
        }
        return iconLayoutParams;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Leftover height after numberOfRows icon heights is divided into numberOfRows gaps on phones
     * or numberOfRows + 1 on tablets. Example: 1460 pixels, 250 pixel icons and 4 rows leave 460,
     * giving 115 on a phone or 92 on a tablet; a result below 1 is ignored by the caller.
     */
    protected int calculateMainIconTopMarginInPixels(int headerDrawableHeight, int numberOfRows) {
        int margin = mPixelsAvailable - (headerDrawableHeight * numberOfRows);
        if (ActivityUtility.isDeviceTablet(getContext())) {
            return margin / (numberOfRows + 1);
        } else {
            return margin / (numberOfRows);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the icons from this page's layouts so the shared views no longer have these
        // layouts as parent.
        if (iconRowLayouts != null) {
            for (LinearLayout layout : iconRowLayouts) {
                if (layout != null) {
                    layout.removeAllViewsInLayout();
                }
            }
        }
        if (pageLayout != null) {
            pageLayout.removeAllViewsInLayout();
        }
    }
}
