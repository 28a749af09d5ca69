package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;

import com.bratevel.choiceness.model.AppComparator;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.view.adapter.DetailAdapter;
import com.bratevel.view.adapter.GroupConnectorAdapter;
import com.bratevel.view.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: favourites' order, cached and merged pages, sections laid flat. */
public class RulesTest extends AppTest {

	static String page(String next, String... sections) {
		StringBuilder json = new StringBuilder("{\"content\":[");
		for (int i = 0; i < sections.length; i++) {
			json.append(i > 0 ? "," : "").append("{\"sort_name\":\"s").append(i).append("\",\"next_url\":\"")
					.append(next).append("\",\"content\":[");
			String[] keys = sections[i].split(",");
			for (int j = 0; j < keys.length; j++) {
				json.append(j > 0 ? "," : "").append("{\"skey\":\"").append(keys[j]).append("\"}");
			}
			json.append("]}");
		}
		return json.append("]}").toString();
	}

	@Test
	public void favoritesAreListedNewestFirst() {
		Map<String, Long> saved = new HashMap<String, Long>();
		saved.put("old", 1000L);
		saved.put("new", 3000L);
		saved.put("mid", 2000L);
		List<Map.Entry> entries = new ArrayList<Map.Entry>(saved.entrySet());
		Collections.sort(entries, new AppComparator());
		assertEquals("new", entries.get(0).getKey());
		assertEquals("mid", entries.get(1).getKey());
		assertEquals("old", entries.get(2).getKey());
	}

	@Test
	public void cachedPagesJoinTheirArticlesAndKeepTheLastNextPage() {
		DataParser parser = new DataParser();
		ChannelData cached = parser.parsePageList(page("p2", "a,b") + "," + page("", "c"));
		assertEquals(3, cached.getArticles().size());
		assertEquals("c", cached.getArticles().get(2).getId());
		assertEquals("", cached.getNextUrl());

		ChannelData first = parser.parsePage(page("p2", "a,b"));
		DataParser.mergePages(parser.parsePage(page("p3", "c,d")), first);
		assertEquals(4, first.getArticles().size());
		assertEquals("p3", first.getNextUrl());
		assertEquals("0", first.getMultiSection());
		assertEquals("1", parser.parsePage(page("", "a", "b")).getMultiSection());
	}

	@Test
	public void sectionsAreLaidFlatWithAHeaderRowBeforeEachSection() {
		DetailAdapter sections = new DetailAdapter(RuntimeEnvironment.getApplication(), null, null);
		GroupConnectorAdapter flat = new GroupConnectorAdapter(sections);
		sections.setSections(new DataParser().parsePage(page("", "a,b", "c,d,e")).getSections());
		assertEquals(7, flat.getCount());
		int[][] expected = { { 2, 0, -1 }, { 1, 0, 0 }, { 1, 0, 1 }, { 2, 1, -1 }, { 1, 1, 0 }, { 1, 1, 1 }, { 1, 1, 2 } };
		for (int i = 0; i < expected.length; i++) {
			PositionInfo info = flat.getPositionInfo(i);
			assertEquals(expected[i][0], info.type);
			assertEquals(expected[i][1], info.groupPosition);
			assertEquals(expected[i][2], info.childPosition);
			info.recycle();
		}
		assertEquals(3, ((GroupConnectorAdapter.GroupMetadata) flat.getGroupMetadataList().get(1)).flatPosition);
	}
}
