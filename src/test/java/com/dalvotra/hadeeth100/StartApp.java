/*
 * Resolves this package's launcher activity through the package manager, starts it under
 * Robolectric, prints its title, then walks the window's view tree depth first. It prints the text
 * of each visible TextView that has text, and a bracketed section header before each list row that
 * opens a new header id.
 */
package com.dalvotra.hadeeth100;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start: launches the manifest's launcher activity as a launcher would and
 * prints what its first screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        // Setting the resolved class makes the intent explicit, so the activity is built with the
        // same intent a launcher would send it.
        intent.setClassName(info.packageName, info.name);
        // setup drives the activity through create, start and resume, so its views exist before
        // the tree is walked.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Headers are only drawn on the list's canvas by the decoration and are not child views,
        // so they are rebuilt here with the decoration's own section rule: with header ids 1, 1,
        // 2, a header prints before rows 0 and 2.
        if (view.getParent() instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view.getParent();
            int position = list.getChildAdapterPosition(view);
            // Any RecyclerView reached in the tree must use RecyclerAdapter for this cast.
            RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                RecyclerAdapter.HeaderHolder header = adapter.onCreateHeaderViewHolder(list);
                adapter.onBindHeaderViewHolder(header, position);
                System.out.println("[" + header.header.getText() + "]");
            }
        }
        // A TextView with text ends the descent, and an empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
