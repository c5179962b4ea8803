# Patch of Android-PullToRefresh 2.1.1 (com.github.chrisbanes.pulltorefresh:library, the apklib on Maven Central) for
# the app, which was built against the library's later line: there a refresh started from code (setRefreshing) calls
# the refresh listener once the header has scrolled into view, as a released pull does; in 2.1.1 only a released pull
# calls it. The app's lists also ask which end was pulled (isShownHeader / isShownFooter). Run by build/android-res.sh as: perl -0pi build/ptr-refresh.pl <.../PullToRefreshBase.java>
use strict;
use warnings;

my $n = 0;
sub swap {
    my ($old, $new) = @_;
    $n += s/\Q$old\E/$new/;
}

# 1. onRefreshing: the listener is called after the scroll to the header (at once when there is no scroll)
swap("\t\tif (doScroll) {\n\t\t\tif (mShowViewWhileRefreshing) {\n\t\t\t\tswitch (mCurrentMode) {\n"
   . "\t\t\t\t\tcase MANUAL_REFRESH_ONLY:\n\t\t\t\t\tcase PULL_FROM_END:\n\t\t\t\t\t\tsmoothScrollTo(getFooterSize());\n"
   . "\t\t\t\t\t\tbreak;\n\t\t\t\t\tdefault:\n\t\t\t\t\tcase PULL_FROM_START:\n\t\t\t\t\t\tsmoothScrollTo(-getHeaderSize());\n"
   . "\t\t\t\t\t\tbreak;\n\t\t\t\t}\n\t\t\t} else {\n\t\t\t\tsmoothScrollTo(0);\n\t\t\t}\n\t\t}\n",
     "\t\tif (doScroll) {\n\t\t\tif (mShowViewWhileRefreshing) {\n"
   . "\t\t\t\tOnSmoothScrollFinishedListener listener = new OnSmoothScrollFinishedListener() {\n"
   . "\t\t\t\t\t\@Override\n\t\t\t\t\tpublic void onSmoothScrollFinished() {\n\t\t\t\t\t\tcallRefreshListener();\n"
   . "\t\t\t\t\t}\n\t\t\t\t};\n\t\t\t\tswitch (mCurrentMode) {\n"
   . "\t\t\t\t\tcase MANUAL_REFRESH_ONLY:\n\t\t\t\t\tcase PULL_FROM_END:\n\t\t\t\t\t\tsmoothScrollTo(getFooterSize(), listener);\n"
   . "\t\t\t\t\t\tbreak;\n\t\t\t\t\tdefault:\n\t\t\t\t\tcase PULL_FROM_START:\n\t\t\t\t\t\tsmoothScrollTo(-getHeaderSize(), listener);\n"
   . "\t\t\t\t\t\tbreak;\n\t\t\t\t}\n\t\t\t} else {\n\t\t\t\tsmoothScrollTo(0);\n\t\t\t}\n"
   . "\t\t} else {\n\t\t\tcallRefreshListener();\n\t\t}\n");

# 2. a released pull: the listener is now called from onRefreshing
swap("\t\t\t\t\t\tif (null != mOnRefreshListener) {\n\t\t\t\t\t\t\tsetState(State.REFRESHING, true);\n"
   . "\t\t\t\t\t\t\tmOnRefreshListener.onRefresh(this);\n\t\t\t\t\t\t\treturn true;\n\n"
   . "\t\t\t\t\t\t} else if (null != mOnRefreshListener2) {\n\t\t\t\t\t\t\tsetState(State.REFRESHING, true);\n"
   . "\t\t\t\t\t\t\tif (mCurrentMode == Mode.PULL_FROM_START) {\n\t\t\t\t\t\t\t\tmOnRefreshListener2.onPullDownToRefresh(this);\n"
   . "\t\t\t\t\t\t\t} else if (mCurrentMode == Mode.PULL_FROM_END) {\n\t\t\t\t\t\t\t\tmOnRefreshListener2.onPullUpToRefresh(this);\n"
   . "\t\t\t\t\t\t\t}\n\t\t\t\t\t\t\treturn true;\n\t\t\t\t\t\t}\n",
     "\t\t\t\t\t\tif (null != mOnRefreshListener || null != mOnRefreshListener2) {\n"
   . "\t\t\t\t\t\t\tsetState(State.REFRESHING, true);\n\t\t\t\t\t\t\treturn true;\n\t\t\t\t\t\t}\n");

# 3. a scroll that is already at its end reports itself finished at once
swap("\t\t\t} else {\n\t\t\t\tpost(mCurrentSmoothScrollRunnable);\n\t\t\t}\n\t\t}\n",
     "\t\t\t} else {\n\t\t\t\tpost(mCurrentSmoothScrollRunnable);\n\t\t\t}\n\t\t} else if (null != listener) {\n"
   . "\t\t\tlistener.onSmoothScrollFinished();\n\t\t}\n");

# 4. the listener call itself, and a scroll with a listener at the usual speed
swap("\tprivate final void smoothScrollToAndBack(int y) {",
     "\tprivate void callRefreshListener() {\n\t\tif (null != mOnRefreshListener) {\n\t\t\tmOnRefreshListener.onRefresh(this);\n"
   . "\t\t} else if (null != mOnRefreshListener2) {\n\t\t\tif (mCurrentMode == Mode.PULL_FROM_START) {\n"
   . "\t\t\t\tmOnRefreshListener2.onPullDownToRefresh(this);\n\t\t\t} else if (mCurrentMode == Mode.PULL_FROM_END) {\n"
   . "\t\t\t\tmOnRefreshListener2.onPullUpToRefresh(this);\n\t\t\t}\n\t\t}\n\t}\n\n"
   . "\tprivate final void smoothScrollTo(int scrollValue, OnSmoothScrollFinishedListener listener) {\n"
   . "\t\tsmoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), 0, listener);\n\t}\n\n"
   . "\tprivate final void smoothScrollToAndBack(int y) {");

# 5. which end a refresh was pulled from, asked by the app's list adapters
swap("\t\@Override\n\tpublic final Mode getCurrentMode() {",
     "\tpublic final boolean isShownHeader() {\n\t\treturn mCurrentMode == Mode.PULL_FROM_START;\n\t}\n\n"
   . "\tpublic final boolean isShownFooter() {\n\t\treturn mCurrentMode == Mode.PULL_FROM_END;\n\t}\n\n"
   . "\t\@Override\n\tpublic final Mode getCurrentMode() {");

die "ptr-refresh.pl: expected 5 changes, made $n\n" unless $n == 5;
