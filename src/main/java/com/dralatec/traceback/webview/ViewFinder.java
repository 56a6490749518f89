/*
 * Searches Android view hierarchies for views of a given class, optionally narrowed by view ids
 * and a class-name prefix, and appends the hits to a list the caller supplies. The Activity entry
 * points may first test a start view, then climb from the content view to the topmost parent and
 * hand off to collectMatchingViews. That method walks children depth first, using matchesView as
 * the filter. The index and time fields, with their constructor and getters, form a separate
 * holder that the search methods never read.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Navigates the Android View hierarchy to locate specific view instances.
 */
@SuppressWarnings(value={"unchecked", "unused"})
public final class ViewFinder {
    private int startIndex;
    private int endIndex;
    private long startTime;
    private long endTime;

    public ViewFinder() {
    }

    public static <E extends View> void findAllInActivity(Activity activity, Class<E> targetClass, boolean deepSearch, List<Integer> viewIds, List<E> matches) {
        ViewFinder.findInActivityFiltered(activity, targetClass, -1, null, false, deepSearch, viewIds, matches);
    }

    public static <E extends View> void findInActivityFiltered(Activity activity, Class<E> targetClass, int startViewId, String packagePrefix, boolean firstOnly, boolean deepSearch, List<Integer> viewIds, List<E> matches) {
        // -1 means no start view. Otherwise the start view itself is tested here, because
        // collectMatchingViews only tests descendants.
        if (startViewId != -1) {
            View root = activity.findViewById(startViewId);
            if (targetClass.isInstance(root)) {
                matches.add((E) root);
                if (firstOnly) {
                    return;
                }
            }
            ViewFinder.collectMatchingViews(root, targetClass, packagePrefix, firstOnly, deepSearch, viewIds, matches);
            if (matches.size() > 0 && firstOnly) {
                return;
            }
        }
        // Runs even after a start-view search unless firstOnly has already found a match, and is
        // skipped when there is no content view.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            ViewFinder.findInRootView(contentView, targetClass, packagePrefix, firstOnly, deepSearch, viewIds, matches);
        }
    }

    private static <E extends View> void findInRootView(View startView, Class<E> targetClass, String viewClass, boolean firstOnly, boolean deepSearch, List<Integer> viewIds, List<E> matches) {
        View root;
        // Climbs while the parent is a ViewGroup and stops at the topmost view, so the search
        // covers the whole window and not just the content view.
        for (root = startView; root.getParent() != null && root.getParent() instanceof ViewGroup; root = (View)root.getParent()) {
        }
        ViewFinder.collectMatchingViews(root, targetClass, viewClass, firstOnly, deepSearch, viewIds, matches);
    }

    public static <E extends View> void findInView(View root, Class<E> matchClass, boolean firstOnly, boolean deepSearch, List<Integer> viewIds, List<E> matches) {
        ViewFinder.collectMatchingViews(root, matchClass, null, firstOnly, deepSearch, viewIds, matches);
    }

    public static <E extends View> void collectMatchingViews(View startView, Class<E> targetClass, String packagePrefix, boolean firstOnly, boolean deepSearch, List<Integer> viewIds, List<E> output) {
        // Only children are tested, so a start view that is not a ViewGroup adds nothing.
        if (startView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)startView;
            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);
                if (ViewFinder.matchesView(child, targetClass, packagePrefix, viewIds)) {
                    output.add((E) child);
                    if (firstOnly) {
                        break;
                    }
                    // deepSearch decides only whether to descend into a matched view; a child that
                    // does not match is always descended into.
                    if (!deepSearch) continue;
                    ViewFinder.collectMatchingViews(child, targetClass, packagePrefix, firstOnly, deepSearch, viewIds, output);
                    continue;
                }
                ViewFinder.collectMatchingViews(child, targetClass, packagePrefix, firstOnly, deepSearch, viewIds, output);
                // Once firstOnly is set and output holds anything, sibling scanning stops, and
                // each enclosing level stops too as the recursion returns.
                if (output == null || output.size() <= 0 || !firstOnly) continue;
                break;
            }
        }
    }

    public static <E extends View> boolean matchesView(View candidate, Class<E> targetClass, String viewClass, List<Integer> viewIds) {
        // A null or empty viewIds disables the id filter, and a null viewClass disables the name
        // filter. The prefix is compared with the fully qualified class name, so "android.widget."
        // matches android.widget.TextView.
        return targetClass.isInstance(candidate) && (viewIds == null || viewIds.isEmpty() || viewIds.contains(candidate.getId())) && (viewClass == null || candidate.getClass().getName().startsWith(viewClass));
    }

    public ViewFinder(int startIndex, int endIndex, long startTime, long endTime) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }
}
