/*
 * Shows 16 bundled fonts in a two-column grid. setupViews first builds FontInfo entries, each
 * pairing an asset path from font/f1.ttf to font/f16.ttf with a display name. It then passes the
 * list and the StyleCallback to a FontAdapter. Unlike the other fragments here, newInstance sets
 * no argument Bundle.
 */
package com.dev.monster.android.fragment.text;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.dev.monster.android.R;
import com.dev.monster.android.adapter2.FontAdapter;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.model.FontInfo;
import com.dev.monster.android.fragment.BaseFaceFragment;

import java.util.ArrayList;
import java.util.List;

public class TextFontFragment extends BaseFaceFragment {
  @BindView(R.id.recycler_font) RecyclerView recyclerFont;
  private static final int fontCount = 16;
  private List<String> previewTexts = new ArrayList<>();
  private List<FontInfo> fonts = new ArrayList<>();
  private StyleCallback listener;

  public static TextFontFragment newInstance(StyleCallback listener) {
    TextFontFragment fragment = new TextFontFragment();
    fragment.listener = listener;
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.font_fragment;
  }

  @Override
  protected void setupViews() {
    loadFonts();
    setupRecyclerView();
  }

  @Override public void onCancel() {

  }

  private void loadFonts() {
    fonts.clear();
    for (int i = 1; i <= fontCount; i++) {
      // previewTexts is never cleared, so on a repeat call it grows by 16 more entries. get(i - 1)
      // still reads the first 16, each of which is "preview font".
      previewTexts.add("preview font");
      FontInfo fontInfo = new FontInfo();
      fontInfo.assetPath = "font/f" + i + ".ttf";
      fontInfo.name = previewTexts.get(i - 1);
      fonts.add(fontInfo);
    }
  }

  private void setupRecyclerView() {
    FontAdapter fontAdapter = new FontAdapter(fonts,listener);
    // With two columns, the 16 fonts fill 8 rows.
    recyclerFont.setLayoutManager(new GridLayoutManager(getActivity(),2));
    recyclerFont.setAdapter(fontAdapter);
  }
}
