/*
 * Turns a bitmap supplied by a subclass into a GL 2D texture, optionally with a one-pixel border.
 * ensureBitmap creates the bitmap lazily, including when the name or handle is requested before
 * upload, so the texture size can be set. load uploads it through a TextureUploader, then
 * releaseBitmap hands it back through consumeBitmap and clears the field. reset releases the
 * bitmap and marks the texture for re-upload. Spare texture area is covered with one-pixel strips
 * from a static pool shared by all instances.
 */
package app.gl;

import static android.opengl.GLES20.GL_TEXTURE_2D;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

import app.util.Checks;

public abstract class BitmapTexture extends Texture {
  private static HashMap<PoolKey, Bitmap> bitmapPool = new HashMap<>();
  private static PoolKey poolKey = new PoolKey();
  protected Bitmap bitmap;
  private boolean uploaded = true;
  private boolean recycleOnLoad = false;
  private boolean mipmapped = true;
  private boolean throttled = false;
  private int border;

  protected BitmapTexture(){
    this(false);
  }

  /**
   * When the bitmap exactly fills the texture it is uploaded directly. Otherwise storage is
   * allocated, the image is placed at (border, border), and strips fill the edges. Example: a
   * 100x50 bitmap with border 1 in a 128x64 texture lands at (1,1), with strips over column 0, row
   * 0, column 101 and row 51. The bitmap is released even if an upload throws; status and uploaded
   * change only on success.
   */
  private void uploadTexture(TextureUploader uploader){
    Bitmap bitmap = ensureBitmap();
    if (bitmap == null) {
      status = -1;
      throw new RuntimeException("Texture load fail, no bitmap");
    }
    try{
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      boolean hasBorder = border > 0;
      int wB = getTextureWidth();
      int hB = getTextureHeight();
      Checks.check(w<=wB && h<=hB);
      target = uploader.getGl().getTarget();
      uploader.begin(this);
      if(w == wB && h == hB){
        uploader.uploadDirect(this, bitmap);
      } else{
        int p = GLUtils.getInternalFormat(bitmap);
        int t = GLUtils.getType(bitmap);
        Bitmap.Config config = bitmap.getConfig();
        uploader.allocate(this, p, t);
        int ow = border;
        int oh = border;
        uploader.upload(this, ow, oh, bitmap, p, t);
        // fill the unused texture area with 1-pixel strips
        if(hasBorder){
          Bitmap dup = getStripBitmap(true, config, hB);
          uploader.upload(this, 0, 0, dup, p, t);
          dup = getStripBitmap(false, config, wB);
          uploader.upload(this, 0, 0, dup, p, t);
        }
        if(border+w < wB){
          Bitmap dup = getStripBitmap(true, config, hB);
          uploader.upload(this, border+w, 0, dup, p, t);
        }
        if(border+h < hB){
          Bitmap dup = getStripBitmap(false, config, wB);
          uploader.upload(this, 0, border+h, dup, p, t);
        }
      }
    }finally {
      releaseBitmap();
    }
    configure(uploader);
    status = 1;
    uploaded = true;
  }

  private void releaseBitmap(){
    Checks.check(bitmap != null);
    consumeBitmap(bitmap);
    bitmap = null;
  }
  /**
   * Creates the bitmap on demand. While no handle exists, it sets the texture size to the bitmap
   * plus the border on each side; for example, 100x50 with border 1 gives 102x52.
   */
  private Bitmap ensureBitmap(){
    if(bitmap == null){
      bitmap = createBitmap();
      int w = bitmap.getWidth()+border*2;
      int h = bitmap.getHeight()+border*2;
      if(handle == -1){
        setSize(w, h);
      }
    }
    return bitmap;
  }

  /**
   * Looks up with the single shared key to avoid an allocation per call, and stores a clone so
   * later lookups cannot alter the stored key.
   */
  private static Bitmap getStripBitmap(boolean vertical, Bitmap.Config config, int size) {
    PoolKey key = poolKey;
    key.vertical = vertical;
    key.config = config;
    key.size = size;
    Bitmap bitmap = bitmapPool.get(key);
    if (bitmap == null) {
      if (vertical) {
        bitmap = Bitmap.createBitmap(1, size, config);
      } else {
        bitmap = Bitmap.createBitmap(size, 1, config);
      }
      PoolKey newKey = key.clone();
      bitmapPool.put(newKey, bitmap);
    }
    return bitmap;
  }

  private static int deferCount;
  /**
   * An unloaded texture gets a full upload; when throttled, the static counter, shared by all
   * instances, stops uploads once it passes 100. A loaded texture marked not uploaded is refreshed
   * in place at the border offset, without reallocating or redrawing strips.
   */
  public void load(TextureUploader uploader) {
    if(!isLoaded()){
      if(throttled){
        if (++deferCount > 100) {
          return;
        }
      }
      uploadTexture(uploader);
    } else if(!uploaded){
      Bitmap bitmap = ensureBitmap();
      int p = GLUtils.getInternalFormat(bitmap);
      int t = GLUtils.getType(bitmap);
      int ow = border;
      int oh = border;
      uploader.upload(this, ow, oh, bitmap, p, t);
      releaseBitmap();
      uploaded = true;
    }
  }

  @Override
  public boolean isMipmapped() {
    return mipmapped;
  }

  @Override
  public int getName() {
    if(handle == -1){
      ensureBitmap();
    }
    return name;
  }

  @Override
  public int getHandle() {
    if(handle == -1){
      ensureBitmap();
    }
    return handle;
  }

  @Override
  protected boolean loadAndCheck(TextureUploader uploader) {
    load(uploader);
    return isReady();
  }

  @Override
  public void dispose() {
    super.dispose();
    if(bitmap != null){
      releaseBitmap();
    }
  }

  @Override
  protected int getGlTarget() {
    return GL_TEXTURE_2D;
  }

  /**
   * Setting handle and name to -1 makes the next getName or getHandle recreate the bitmap and set
   * the size again.
   */
  protected void reset(){
    if(bitmap != null){
      releaseBitmap();
    }
    uploaded = false;
    handle = -1;
    name = -1;
  }

  public boolean isReady(){
    return isLoaded() && uploaded;
  }

  protected BitmapTexture(boolean hasBorder) {
    super(null, 0, 0);
    if(hasBorder){
      setMipmap(true);
      border = 1;
    }
  }

  protected abstract Bitmap createBitmap();
  protected abstract void consumeBitmap(Bitmap bitmap);
  static class PoolKey implements Cloneable{
    public boolean vertical;
    public Bitmap.Config config;
    public int size;
    @Override
    public PoolKey clone() {
      try{
        return (PoolKey) super.clone();
      } catch(CloneNotSupportedException e){
        throw new AssertionError(e);
      }
    }
    @Override
    public boolean equals(Object object) {
      if(!(object instanceof PoolKey)){
        return false;
      } else {
        PoolKey that = (PoolKey)object;
        return this.vertical == that.vertical && this.config == that.config && this.size == that.size;
      }
    }
    /**
     * Mixes config and size, negating the result for horizontal strips so that a row and a column
     * of the same size usually land in different buckets.
     */
    @Override
    public int hashCode() {
      int h = config.hashCode() ^ size;
      if(!vertical){
        h = -h;
      }
      return h;
    }
  }
}
