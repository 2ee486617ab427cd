package app.swing.widgets;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * ImageList is an ItemSlot implementation which
 * collects image entries.
 */
class ImageList implements ItemSlot
{
  private Collection images;
  
  /**
   * construct for collection aCollection
   */
  public ImageList(Collection aCollection)
  {
    super();
    this.images = aCollection;
  }
  
  /**
   * return the collection of images
   */
  public Collection getImages()
  {
    return this.images;
  }
  
  /**
   * add the contents of anImage
   *
   * rule: no duplicates
   */
  public void addImage(Image anImage)
  {
    this.addEntry(new ImageEntry(anImage, (URL)null));
  }
  
  /**
   * add the image represented by anUrl
   *
   * rule: no duplicates
   */
  public void addImageUrl(URL anUrl)
  {
    try
    {
      // ImageIO.read returns null when no reader fits, which also yields an entry without an
      // image.
      BufferedImage image = ImageIO.read(anUrl);
      this.addEntry(new ImageEntry(image, anUrl));
    }
    catch(IOException e)
    {
      // An unreadable URL still adds an entry, with no image but with the URL kept.
      ImageEntry item = new ImageEntry((Image)null, anUrl);
      this.addEntry(item);
    }
  }
  
  /**
   * add an image entry
   *
   * rule: no duplicates
   */
  public void addEntry(ImageEntry anEntry)
  {
    // Duplicates are judged by ImageEntry.equals; every add method passes through this check.
    if (!this.images.contains(anEntry))
    {
      this.images.add(anEntry);
    }
  }
  
}
