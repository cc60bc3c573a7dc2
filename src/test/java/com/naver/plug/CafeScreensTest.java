package com.naver.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.ui.list.ArticlesMainFragmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Naver Cafe screens driven as the SDK's tab screen drives them, against the stand-in's cafe data. */
@RunWith(RobolectricTestRunner.class)
public class CafeScreensTest {

    @Test
    public void articleListShowsTheNoticeMenuAndThePopularArticles() {
        CafeData.reset();
        TabNavigator.steps.clear();
        JackpotLogger.loggedEvents.clear();
        CafeData.menus.add(new Menu(1, "Notice"));
        CafeData.menus.add(new Menu(2, "Free board"));
        CafeData.noticeMenuId = 1;
        CafeData.members.add(new CafeData.Member("m1", "Alice"));
        Article maintenance = new Article(10, 1, "Maintenance tonight", "m1");
        maintenance.popular = true;
        CafeData.articles.add(maintenance);
        CafeData.articles.add(new Article(11, 2, "Hello", "m1"));
        CafeData.articles.add(new Article(12, 1, "Patch notes", "m1"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlinkConfig.context = activity;
        ArticlesMainFragmentView view = ArticlesMainFragmentView.newInstance(activity, 0);
        View content = view.onCreateView(LayoutInflater.from(activity));
        activity.setContentView(view);
        view.onViewCreated(content, null);
        view.onStart();
        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();

        // the menu selector starts on the notice menu: its two articles, after the header
        ListView list = view.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getCount());
        assertEquals(10, ((ArticlesAdapter.ArticleItem) list.getItemAtPosition(1)).article.articleId);
        assertEquals(12, ((ArticlesAdapter.ArticleItem) list.getItemAtPosition(2)).article.articleId);
        assertEquals("Patch notes", ((TextView) list.getChildAt(2).findViewById(R.id.article_subject)).getText().toString());
        assertEquals("Alice", ((TextView) list.getChildAt(2).findViewById(R.id.article_info)).getText().toString());

        // the header's popular articles: the popular one, then the way to all of them
        HorizontalListView popular = view.findViewById(R.id.popular_list);
        assertEquals(View.VISIBLE, popular.getVisibility());
        assertEquals(2, popular.getChildCount());
        assertEquals("Maintenance tonight", ((TextView) popular.getChildAt(0)).getText().toString());
        assertTrue(JackpotLogger.loggedEvents.contains(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE));

        // a tap on an article opens it
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals("openArticle 12", TabNavigator.steps.get(TabNavigator.steps.size() - 1));
    }
}
