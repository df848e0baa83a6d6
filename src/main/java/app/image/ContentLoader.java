/*
 * Sends a content item's tracks in a single message. A content that is neither childless nor has
 * children gets an error notification. Otherwise tracks are loaded by child count, and the
 * callback sets the list size as the result limit, sorting the list only for childless contents.
 * The browse lifecycle methods do nothing.
 */
package app.image;

import android.content.Context;
import android.os.Handler;

import R.PlaylistUtil;
import app.util.ListUtils;

public final class ContentLoader extends app.image.BrowserWorker {
   public ContentLoader(Context context, Handler handler, SearchCriteria parameter, ContentItem content) {
      super(handler, parameter);
      if (!content.isChildless() && !content.hasChildren()) {
         this.sendErrorNotification();
      } else {
         PlaylistUtil.loadTracksById(context, content.getChildCount(), contentList -> {
            this.setResultLimit(contentList.size());
            if (content.isChildless()) {
               ListUtils.sortItems(contentList);
            }

            this.sendMessage(1, this.getResultLimit(), this.getResultLimit(), contentList);
         });
      }

   }

   @Override
   public void startBrowsing() {
   }

   @Override
   public void stopBrowsing() {
   }

   @Override
   public void browseItem(ContentItem item) {
   }
}
