/*
 * Holds the display settings for the main menu and the news menu: which decorations to show, grid
 * rows and columns, and icon sizes, all in one lazily created shared instance. The first
 * getInstance call builds it with the given Context. The constructor then runs init, which turns
 * fixed dp values into pixel icon sizes from the display metrics, using a larger set when the
 * screen is wider than 480 px. Later callers get the same object, so any setter changes the value
 * every holder of the instance reads.
 */
package com.tv.galsalia.module.main.tv2.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galsalia.SDK.utils.Size;

public class MainOptions {
    /**
     * The single shared instance: it is created on the first getInstance call and no shown code
     * resets it.
     */
    private static MainOptions options;
    private boolean isShowMenuCirclePageIndicator = true;//圆点游标
    private boolean isShowMenuLine = true;//美工线
    private boolean isShowMenuName = true;//菜单名

    private boolean isShowMenu2Name = true;//菜单名

    /**
     * Main menu icon size in pixels, set by init to 85x61 dp on screens wider than 480 px and
     * 70x50 dp otherwise.
     */
    private Size size_munu;//菜单图标
    /**
     * Second menu icon size, set by init to 80x85 dp on wide screens and 60x63 dp otherwise.
     */
    private Size size_munu2;//菜单图标

    /**
     * Main menu grid defaults to 3x3; the setters store any int without a range check, so zero or
     * negative values pass through.
     */
    private int main_menu_row = 3;
    private int main_menu_column = 3;


    private int main_newsmenu_row = 1;//新闻页面菜单栏，默认1行
    private int main_newsmenu_column = 4;//新闻页面菜单栏，默认4列
    private boolean isShowNewsMenuLine = true;//新闻页面菜单栏，默认显示美工线
    private boolean isShowNewsMenuName = true;//菜单名

    /**
     * Computed from the same dp values as size_munu2 but kept as a separate Size, so replacing one
     * does not change the other.
     */
    private Size news_size_munu;//菜单图标

    /**
     * Context from the first getInstance call; in this class it is read only by init.
     */
    private Context context;
    private boolean isShowTV3UI = true;//是否显示tv3的UI样式

    private boolean isElectronicCommerce = true;//新闻是否有电子商务标签


    public boolean isElectronicCommerce() {
        return isElectronicCommerce;
    }

    public void setElectronicCommerce(boolean isElectronicCommerce) {
        this.isElectronicCommerce = isElectronicCommerce;
    }

    public boolean isShowTV3UI() {
        return isShowTV3UI;
    }

    public void setShowTV3UI(boolean isShowTV3UI) {
        this.isShowTV3UI = isShowTV3UI;
    }



    public boolean isShowNewsMenuName() {
        return isShowNewsMenuName;
    }

    public void setShowNewsMenuName(boolean isShowNewsMenuName) {
        this.isShowNewsMenuName = isShowNewsMenuName;
    }

    /**
     * Private, so getInstance is the only way to build the object; init runs here so all three
     * sizes are non-null before any getter is reached.
     */
    private MainOptions(Context context) {
        this.context = context;

        init();
    }

    /**
     * The context matters only on the first call; later calls ignore their argument and return the
     * instance built with the first context.
     */
    public static MainOptions getInstance(Context context) {
        if (options == null) {
            options = new MainOptions(context);
        }

        return options;
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates: at density 1.5,
     * 85 dp gives 127.5 and so 127 px, and 61 dp gives 91.5 and so 91 px.
     */
    private void init() {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width;
        int height;

        // The test is on raw pixel width and is strict, so a screen exactly 480 px wide takes the
        // small sizes.
        if (dm.widthPixels > 480) {//大分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61, dm);
        } else {//小分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        }

        size_munu = new Size(width, height);


        // Reuses width and height from the block above; both are reassigned in each branch before
        // use.
        if (dm.widthPixels > 480) {//大分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm);
        } else {//小分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, dm);
        }

        size_munu2 = new Size(width, height);




        if (dm.widthPixels > 480) {//大分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm);
        } else {//小分辨力
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, dm);
        }

        news_size_munu = new Size(width, height);

    }

    public Size getNews_size_munu() {
        return news_size_munu;
    }

    /**
     * Replaces the size computed by init for every holder of the shared instance; a null passed
     * here is stored as is.
     */
    public void setNews_size_munu(Size news_size_munu) {
        this.news_size_munu = news_size_munu;
    }

    public boolean isShowMenuCirclePageIndicator() {
        return isShowMenuCirclePageIndicator;
    }

    public void setShowMenuCirclePageIndicator(
            boolean isShowMenuCirclePageIndicator) {
        this.isShowMenuCirclePageIndicator = isShowMenuCirclePageIndicator;
    }

    public boolean isShowMenuLine() {
        return isShowMenuLine;
    }

    public void setShowMenuLine(boolean isShowMenuLine) {
        this.isShowMenuLine = isShowMenuLine;
    }

    public boolean isShowMenuName() {
        return isShowMenuName;
    }

    public void setShowMenuName(boolean isShowMenuName) {
        this.isShowMenuName = isShowMenuName;
    }

    public Size getSize_munu() {
        return size_munu;
    }

    public void setSize_munu(Size size_munu) {
        this.size_munu = size_munu;
    }

    public Size getSize_munu2() {
        return size_munu2;
    }

    public void setSize_munu2(Size size_munu2) {
        this.size_munu2 = size_munu2;
    }

    public boolean isShowMenu2Name() {
        return isShowMenu2Name;
    }

    public void setShowMenu2Name(boolean isShowMenu2Name) {
        this.isShowMenu2Name = isShowMenu2Name;
    }

    /**
     * Sets both grid dimensions together, with the same effect as calling the two single-field
     * setters.
     */
    public void setMainMenuRowAndColumn(int row, int column) {
        this.main_menu_row = row;
        this.main_menu_column = column;
    }

    public int getMain_menu_row() {
        return main_menu_row;
    }

    public void setMain_menu_row(int main_menu_row) {
        this.main_menu_row = main_menu_row;
    }

    public int getMain_menu_column() {
        return main_menu_column;
    }

    public void setMain_menu_column(int main_menu_column) {
        this.main_menu_column = main_menu_column;
    }

    public int getMain_newsmenu_row() {
        return main_newsmenu_row;
    }

    /**
     * Same for the news menu grid, whose defaults are 1 row and 4 columns.
     */
    public void setMainNewsMenuRowAndColumn(int row, int column) {
        this.main_newsmenu_row = row;
        this.main_newsmenu_column = column;
    }

    public void setMain_newsmenu_row(int main_newsmenu_row) {
        this.main_newsmenu_row = main_newsmenu_row;
    }

    public int getMain_newsmenu_column() {
        return main_newsmenu_column;
    }

    public void setMain_newsmenu_column(int main_newsmenu_column) {
        this.main_newsmenu_column = main_newsmenu_column;
    }

    public boolean isShowNewsMenuLine() {
        return isShowNewsMenuLine;
    }

    public void setShowNewsMenuLine(boolean isShowNewsMenuLine) {
        this.isShowNewsMenuLine = isShowNewsMenuLine;
    }
}
