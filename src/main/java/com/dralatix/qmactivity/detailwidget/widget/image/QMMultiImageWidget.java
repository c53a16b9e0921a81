/*
 * Base for widgets that show several images, holding the image loader, a list of image addresses
 * and an optional data mapper for its subclasses. The list is filled in the constructor, so
 * subclasses can read it as soon as they exist.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiImagesWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public abstract class QMMultiImageWidget extends QMWidget {

  /**
   * Stays null until setDataMapper is called.
   */
  protected QMMultiImagesWidgetDataMapperInterface dataMapper;
  protected QPicQMContext mQPicContext;

  protected ArrayList<String> imageResources;

  public QMMultiImageWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPicContext) {
    super(mContext, qmContext, mStyleSheet);
    mQPicContext = qPicContext;
    // Created before the adds below, so subclasses never see null here.
    imageResources = new ArrayList<>();
    imageResources.add("http://th02.deviantart.net/fs71/PRE/f/2014/103/2/a/2a12fb3afdb3adc0f8863164cbb57034-d7e5xxg.png");
    imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--HO6ve2nn--/c_fit,fl_progressive,q_80,w_636/y3hktk3krox5r1wh8jmo.jpg");
    imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--TRkn9vZ0--/c_fit,fl_progressive,q_80,w_636/u6wimoj5kk50xbqrvfef.jpg");
  }

  public void setDataMapper(QMMultiImagesWidgetDataMapperInterface dataMapper) {
    this.dataMapper = dataMapper;
  }


}
