/*
 * Shared base for the scrapbook option fragments. Its onViewCreated calls the subclass's bindViews
 * hook, so a subclass that overrides onViewCreated must call super first to have its views found
 * before it uses them. It also offers helpers that configure the global Universal Image Loader,
 * ask for a runtime permission with an optional explanation dialog, and show a two-button
 * AlertDialog. onClick is an empty default that subclasses may override.
 */
package monster.com.lib_scrapbook.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import monster.com.lib_scrapbook.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected static final int PERMISSION_REQUEST = 101;
    protected final int requestCode = 100;
    /**
     * Holds the dialog most recently shown by showDialog; each call replaces the reference.
     */
    private AlertDialog dialog;

    protected abstract void bindViews();

    public abstract void onRefresh();

    /**
     * Relies on getView, so it works only once the fragment's view exists, for example inside
     * bindViews.
     */
    protected View findView(int resId) {
        return getView().findViewById(resId);
    }

    public void initImageLoader(Context context) {
        // Default display options: a 200 ms fade-in, with images cached both in memory and on
        // disk.
        DisplayImageOptions config = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        // Keeps only one decoded size of each image in the memory cache, and LIFO runs the most
        // recently queued load first.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(config);
        // Initializes the process-wide ImageLoader singleton, so these settings apply to every
        // caller, not only this fragment.
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * When the system says a rationale should be shown, the request waits behind a dialog and runs
     * only if the user taps OK; Cancel has no listener and just closes the dialog. Otherwise the
     * request is sent at once. The requestCode parameter, not the field with the same name, is
     * what reaches requestPermissions.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            showDialog(getString(R.string.permission_title_rationale), rationale, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    protected void showDialog(@Nullable String title, @Nullable String message,
                              @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                              @NonNull String positiveText,
                              @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                              @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        // show builds the dialog and displays it in one step, and the returned dialog is kept in
        // the field.
        dialog = builder.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, which lets a subclass look up its child views in bindViews.
        bindViews();
    }

    @Override
    public void onClick(View v) {
    }

}
