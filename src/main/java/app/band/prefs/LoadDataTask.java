package app.band.prefs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import app.util2.AppUtils;

/**
 * Share button: takes a picture of the given view, saves it to the gallery in the background and
 * then offers it to the share sheet.
 */
public final class LoadDataTask extends AsyncTask<Void, Void, String> {
    public final Activity host;
    public final Context context;
    public final View root;
    public Bitmap bitmap;

    public LoadDataTask(Activity host, Context context, View root) {
        this.host = host;
        this.context = context;
        this.root = root;
    }

    @Override
    protected final void onPreExecute() {
        // The view is drawn on the UI thread, before the task leaves it.
        bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
    }

    @Override
    protected final String doInBackground(Void... params) {
        try {
            return AppUtils.saveBitmapToGallery(root, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(String path) {
        if (path != null && !host.isFinishing()) {
            AppUtils.shareImage(context, path);
        }
    }
}
