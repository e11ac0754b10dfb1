/*
 * Wraps either a byte array or a File as a Glide Resource, recording which with an int tag set by
 * the constructor and switched on by every accessor: 0 means bytes, and any other value is treated
 * as a File. get, getSize and getResourceClass cast the stored value by that tag, and recycle does
 * nothing, so nothing is released here.
 */
package app.data;

import java.io.File;
import java.io.Serializable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class ByteSource implements Resource {
   public final Serializable data;
   public final int type;

   public ByteSource(byte[] data) {

      type = 0;
      Preconditions.checkNotNull(data, "Argument must not be null");
      this.data = data;
   }

   public ByteSource(File data) {

      type = 1;
      Preconditions.checkNotNull(data, "Argument must not be null");
      this.data = data;
   }

   private void reset() {
   }

   private void release() {
   }

   @Override
   public Object get() {
      switch (this.type) {
         case 0:
            return (byte[]) this.data;
         default:
            return (File) this.data;
      }
   }

   @Override
   public int getSize() {
      switch (this.type) {
         case 0:
            // Arrays report their byte count, while a File always reports 1, not its length on
            // disk.
            return ((byte[]) this.data).length;
         default:
            return 1;
      }
   }

   @Override
   public Class getResourceClass() {
      switch (this.type) {
         case 0:
            return byte[].class;
         default:
            return ((File) this.data).getClass();
      }
   }

   @Override
   public void recycle() {
   }
}
