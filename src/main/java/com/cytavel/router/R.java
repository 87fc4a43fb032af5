package com.cytavel.router;

public final class R {
    private R() {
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

    public static final class id {
        private id() {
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

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {
                16843173, 16843551, 2130968650
        };
        public static final int[] CoordinatorLayout = {
                2130969596, 2130970499
        };
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130969673, 2130969674, 2130969676,
                2130969723, 2130969736, 2130969737
        };
        public static final int[] FontFamily = {
                2130969114, 2130969115, 2130969116, 2130969117,
                2130969118, 2130969119, 2130969120
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130969112, 2130969121, 2130969122,
                2130969123, 2130970703
        };
        public static final int[] GradientColor = {
                16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        public static final int[] GradientColorItem = {
                16843173, 16844052
        };

        private styleable() {
        }
    }
}
