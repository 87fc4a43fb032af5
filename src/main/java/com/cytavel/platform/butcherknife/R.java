package com.cytavel.platform.butcherknife;

public final class R {
  private R() {
  }

  public static final class id {
    private id() {
    }
  }

  public static final class styleable {
    public static final int[] ActionBar = new int[] {2130968697, 2130968705, 2130968706, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968982, 2130969002, 2130969003, 2130969036, 2130969195, 2130969201, 2130969457, 2130969458, 2130969479, 2130969508, 2130969558, 2130969836, 2130969937, 2130970015, 2130970024, 2130970025, 2130970512, 2130970515, 2130970656, 2130970667};

    public static final int[] ActionBarLayout;

    public static final int[] ActionMenuItemView;

    public static final int[] ActionMenuView;

    public static final int[] ActionMode = new int[] {2130968697, 2130968705, 2130968876, 2130969195, 2130970515, 2130970667};

    public static final int[] ActivityChooserView = new int[] {2130969070, 2130969510};

    public static final int[] AlertDialog = new int[] {16842994, 2130968795, 2130968796, 2130969801, 2130969803, 2130969931, 2130970326, 2130970341};

    public static final int[] AnimatedStateListDrawableCompat = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] AnimatedStateListDrawableItem;

    public static final int[] AnimatedStateListDrawableTransition;

    public static final int[] AppCompatImageView = new int[] {16843033, 2130970415, 2130970649, 2130970650};

    public static final int[] AppCompatSeekBar = new int[] {16843074, 2130970644, 2130970645, 2130970646};

    public static final int[] AppCompatTextHelper = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public static final int[] AppCompatTextView = new int[] {
      16842804, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130969013, 2130969014, 2130969015, 2130969016,
      2130969018, 2130969019, 2130969020, 2130969021, 2130969107, 2130969113, 2130969122, 2130969668, 2130969791, 2130970589,
      2130970619};

    public static final int[] AppCompatTheme = new int[] {
      16842839, 16842926, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
      2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620,
      2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968630,
      2130968631, 2130968632, 2130968633, 2130968634, 2130968638, 2130968642, 2130968643, 2130968644, 2130968645, 2130968686,
      2130968749, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968797, 2130968798, 2130968830, 2130968838,
      2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968902, 2130968903, 2130968909,
      2130968938, 2130968999, 2130969000, 2130969001, 2130969007, 2130969009, 2130969024, 2130969025, 2130969032, 2130969033,
      2130969034, 2130969457, 2130969505, 2130969797, 2130969798, 2130969799, 2130969800, 2130969814, 2130969815, 2130969816,
      2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969971, 2130969972, 2130969973, 2130970014,
      2130970016, 2130970087, 2130970093, 2130970094, 2130970095, 2130970240, 2130970258, 2130970272, 2130970273, 2130970411,
      2130970412, 2130970542, 2130970600, 2130970602, 2130970603, 2130970604, 2130970606, 2130970607, 2130970608, 2130970609,
      2130970613, 2130970614, 2130970670, 2130970671, 2130970672, 2130970673, 2130970758, 2130970831, 2130970832, 2130970833,
      2130970834, 2130970835, 2130970836, 2130970837, 2130970838, 2130970839, 2130970840};

    public static final int[] ButtonBarLayout = new int[] {2130968649};

    public static final int[] ColorStateListItem = new int[] {16843173, 16843551, 2130968650};

    public static final int[] CompoundButton = new int[] {16843015, 2130968793, 2130968799, 2130968800};

    public static final int[] CoordinatorLayout = new int[] {2130969596, 2130970499};

    public static final int[] CoordinatorLayout_Layout;

    public static final int[] DrawerArrowToggle = new int[] {2130968673, 2130968677, 2130968718, 2130968888, 2130969017, 2130969143, 2130970410, 2130970631};

    public static final int[] FontFamily = new int[] {2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120};

    public static final int[] FontFamilyFont;

    public static final int[] GradientColor = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] GradientColorItem = new int[] {16843173, 16844052};

    public static final int[] LinearLayoutCompat;

    public static final int[] LinearLayoutCompat_Layout;

    public static final int[] ListPopupWindow = new int[] {16843436, 16843437};

    public static final int[] MenuGroup = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] MenuItem = new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235,
      16843236, 16843237, 16843375, 2130968615, 2130968635, 2130968637, 2130968651, 2130968921, 2130969494, 2130969495,
      2130969952, 2130970315, 2130970675};

    public static final int[] MenuView;

    public static final int[] PopupWindow;

    public static final int[] PopupWindowBackgroundState = new int[] {2130970493};

    public static final int[] RecycleListView = new int[] {2130969962, 2130969968};

    public static final int[] SearchView = new int[] {16842970, 16843039, 16843296, 16843364, 2130968869, 2130968912, 2130968991, 2130969147, 2130969504, 2130969670, 2130970083, 2130970084, 2130970238, 2130970239, 2130970510, 2130970519, 2130970759};

    public static final int[] Spinner;

    public static final int[] StateListDrawable;

    public static final int[] StateListDrawableItem;

    public static final int[] SwitchCompat;

    public static final int[] TextAppearance;

    public static final int[] Toolbar;

    public static final int[] View;

    public static final int[] ViewBackgroundHelper;

    public static final int[] ViewStubCompat;

    static {
      MenuView = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970020, 2130970508};
      SwitchCompat = new int[] {16843044, 16843045, 16843074, 2130970324, 2130970413, 2130970539, 2130970541, 2130970543, 2130970637, 2130970638, 2130970639, 2130970695, 2130970700, 2130970701};
      StateListDrawable = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      LinearLayoutCompat = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130969003, 2130969008, 2130969916, 2130970320};
      LinearLayoutCompat_Layout = new int[] {16842931, 16842996, 16842997, 16843137};
      View = new int[] {16842752, 16842970, 2130969964, 2130969967, 2130970629};
      ViewBackgroundHelper = new int[] {16842964, 2130968707, 2130968708};
      AnimatedStateListDrawableItem = new int[] {16842960, 16843161};
      Spinner = new int[] {16842930, 16843126, 16843131, 16843362, 2130970015};
      PopupWindow = new int[] {16843126, 16843465, 2130969960};
      CoordinatorLayout_Layout = new int[] {16842931, 2130969673, 2130969674, 2130969676, 2130969723, 2130969736, 2130969737};
      FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969112, 2130969121, 2130969122, 2130969123, 2130970703};
      TextAppearance = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969113, 2130969122, 2130970589, 2130970619};
      StateListDrawableItem = new int[] {16843161};
      ViewStubCompat = new int[] {16842960, 16842994, 16842995};
      Toolbar = new int[] {
        16842927, 16843072, 2130968794, 2130968879, 2130968880, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926,
        2130968927, 2130969836, 2130969837, 2130969901, 2130969917, 2130969935, 2130969936, 2130970015, 2130970512, 2130970513,
        2130970514, 2130970656, 2130970659, 2130970660, 2130970661, 2130970662, 2130970663, 2130970664, 2130970665, 2130970666};
      AnimatedStateListDrawableTransition = new int[] {16843161, 16843849, 16843850, 16843851};
      ActionMenuItemView = new int[] {16843071};
      ActionBarLayout = new int[] {16842931};
      ActionMenuView = new int[0];
    }

    private styleable() {
    }
  }

  public static final class attr {
    private attr() {
    }
  }

  public static final class bool {
    private bool() {
    }
  }

  public static final class color {
    private color() {
    }
  }

  public static final class dimen {
    private dimen() {
    }
  }

  public static final class drawable {
    private drawable() {
    }
  }

  public static final class integer {
    private integer() {
    }
  }

  public static final class layout {
    private layout() {
    }
  }

  public static final class string {
    private string() {
    }
  }

  public static final class anim {
    private anim() {
    }
  }

  public static final class style {
    private style() {
    }
  }
}
