/*
 * Feeds Note objects to a list view as page thumbnails, numbering rows from 1 and highlighting the
 * current page's row. Sizes are fixed in the constructor from the screen width, and getView reuses
 * rows through an ItemHolder kept as the view tag. A row shows a stock blank image, a page image
 * from BitmapCache, or a background-only bitmap, depending on the note's path and bgStyle. A page
 * image not yet cached arrives later at ThumbnailCallback, which reads this adapter's fields to
 * render it the same way.
 */
package org.quadarix.handwriting.toolbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.quadarix.handwriting.HandwritingApplication;
import org.quadarix.handwriting.R;
import org.quadarix.handwriting.log.Logger;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.render.BitmapCache;
import org.quadarix.handwriting.render.DisplayUtils;
import org.quadarix.handwriting.render.ImageUtils;
import org.quadarix.handwriting.storage.AppPaths;

public final class ThumbnailAdapter extends BaseAdapter {
    /**
     * context, paint, bgStyle, fullWidth, fullHeight and scale are package-visible because
     * ThumbnailCallback reads them directly.
     */
    HandwritingApplication context;
    private List items;
    /**
     * 1-based page number; getView highlights position currentPage - 1.
     */
    private int currentPage;
    Paint paint;
    int bgStyle;
    private float spacing;
    int fullWidth;
    int fullHeight;
    private BitmapCache imageLoader;
    private int thumbWidth;
    private int thumbHeight;
    float scale = 1.0f;

    public ThumbnailAdapter(HandwritingApplication context, List items,
            int currentPage, int bgStyle, int spacing) {
        this.context = context;
        // Row width is scaleSize of a quarter of the screen width, and the height is 4/3 of it: if
        // scaleSize returned 180, thumbHeight would be 240.
        thumbWidth = DisplayUtils.scaleSize(context, DisplayUtils.getScreenWidth(context) / 4);
        thumbHeight = 4 * thumbWidth / 3;
        this.items = items;
        this.currentPage = currentPage;
        this.bgStyle = bgStyle;
        this.spacing = spacing;

        // Rendered thumbnails are a quarter of these: a 720-pixel-wide screen gives fullHeight 960
        // and 180×240 bitmaps.
        fullWidth = DisplayUtils.getScreenWidth(context);
        fullHeight = 4 * fullWidth / 3;
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        imageLoader = BitmapCache.getInstance();

        this.scale = context.isOldAndroid() ? 0.25f : 0.5f;
    }

    private Note getNote(int position) {
        return (Note) items.get(position);
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Takes the list by reference, without copying, and redraws every row.
     */
    public final void update(List newItems, int page, int spacing) {
        items = newItems;
        currentPage = page;
        this.spacing = spacing;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getNote(position);
    }

    /**
     * Rows keep their database id when the list is reordered.
     */
    @Override
    public final long getItemId(int position) {
        Note item = (Note) items.get(position);
        return item.getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        Note note = getNote(position);
        // Sizes are set only on inflation; recycled views keep them, which holds because
        // thumbWidth and thumbHeight never change after construction.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.toolbar_item, null);
            holder = new ItemHolder();
            holder.view = convertView;
            holder.bgLayout = (LinearLayout) convertView
                    .findViewById(R.id.bgLayout);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.pageNum = (TextView) convertView.findViewById(R.id.pageNum);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    thumbWidth, thumbHeight);
            holder.bgLayout.setLayoutParams(params);

            // The image area is square, thumbWidth on each side, inside the taller background
            // layout.
            params = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);
            holder.thumbnail.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        String pageNum = String.valueOf(position + 1);

        // No file (null or the text "null") with bgStyle 1000 gives the stock blank image, a real
        // path loads the page, and no file with any other style draws only the background.
        if ((note.getNotesPath() == null && bgStyle == 1000)
                || ("null".equals(note.getNotesPath()) && bgStyle == 1000)) {
            holder.thumbnail.setImageResource(R.drawable.note_blank);
        } else if (note.getNotesPath() != null
                && !"null".equals(note.getNotesPath())) {
            String filePath = note.getNotesPath();
            // Relative paths are resolved against the paint directory
            if (filePath != null && !(filePath.indexOf("/.Handwriting/Paint") > 0)) {
                filePath = AppPaths.paintDir + "/" + filePath;
            }
            // May return null and deliver the bitmap later through ThumbnailCallback into this
            // holder; until then the thumbnail is blank, not a recycled row's page.
            Bitmap bitmap = this.imageLoader.loadBitmap(this.context, filePath,
                    note.getModifyTime(), new ThumbnailCallback(this, holder));

            if (bitmap != null) {
                Bitmap thumb = ImageUtils.roundCorners(bitmap);
                // ARGB_4444 uses two bytes per pixel for these small bitmaps.
                Bitmap thumbnail = Bitmap.createBitmap(fullWidth / 4, fullHeight / 4,
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(thumbnail);
                // A null source rect scales the whole rounded page to fill the thumbnail.
                canvas.drawBitmap(thumb, null, new Rect(0, 0, fullWidth / 4,
                        fullHeight / 4), paint);
                // Drawn after the page, so the background lies on top of it.
                BackgroundDrawer.drawBackground(bgStyle, canvas,
                        canvas.getWidth(), canvas.getHeight(), 0,
                        Color.GRAY, this.context, scale);

                holder.thumbnail.setImageBitmap(thumbnail);
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(fullWidth / 4, fullHeight / 4,
                    Bitmap.Config.ARGB_4444);
            bitmap = ImageUtils.roundCorners(bitmap);
            Canvas canvas = new Canvas(bitmap);
            BackgroundDrawer.drawBackground(bgStyle, canvas,
                    canvas.getWidth(), canvas.getHeight(), 0,
                    Color.GRAY, this.context, scale);

            holder.thumbnail.setImageBitmap(bitmap);
        }
        Logger.debug("HorizontalListAdapter", "mCurrentPage = " + currentPage);

        // currentPage is 1-based and position 0-based, so page 3 highlights position 2. Setting 0
        // clears a highlight left by a recycled row.
        if (currentPage - 1 == position) {
            convertView.setBackgroundResource(R.drawable.item_select_bg);
        } else {
            convertView.setBackgroundResource(0);
        }
        holder.pageNum.setText(pageNum);
        return convertView;
    }
}
