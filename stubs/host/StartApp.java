/*
 * The start command's host part: Robolectric stands in for the phone. Starts the stub server,
 * launches MainTabActivity and prints what the first screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import com.jalvavan.AppTest;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StartApp extends AppTest {

    @Test
    public void start() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View list = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> texts(list).size() > 4);
        ViewGroup tabHost = activity.findViewById(android.R.id.tabhost);
        List<String> tabs = new ArrayList<>();
        for (int i = 1; i < tabHost.getChildCount(); i++) tabs.addAll(texts(tabHost.getChildAt(i)));
        System.out.println("tabs: " + tabs);
        System.out.println("categories: " + texts(activity.findViewById(R.id.category_strip)));
        System.out.println("first screen: " + texts(list));
    }
}
