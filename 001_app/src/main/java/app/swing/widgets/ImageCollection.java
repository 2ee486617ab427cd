/*
 * Declares a collection of images that callers fill from icons, URLs or image resources and read
 * back.
 */
package app.swing.widgets;

import java.net.URL;
import java.util.Collection;

import javax.swing.Icon;

/**
 * ImageCollection is a collection of images.
 */
public interface ImageCollection
{
  Collection getImages();
  void addImage(Icon anIcon);
  void addImageUrl(URL anURL);
  void addResource(ImageResource anImage);
  ImageResource loadImage(URL anURL);  
}
