package fr.jp;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int dict_search=0x7f070007;
        public static final int hiragana_memo_txt=0x7f070001;
        public static final int hist=0x7f07000e;
        public static final int input_delete_button=0x7f070008;
        public static final int kana_memo_dlg=0x7f070000;
        public static final int katagana_memo_txt=0x7f070002;
        public static final int lex=0x7f07000d;
        public static final int lex_memo_dlg=0x7f070004;
        public static final int lex_memo_scroll_view=0x7f070003;
        public static final int lex_memo_txt=0x7f070005;
        public static final int memo=0x7f07000c;
        public static final int result_kana_entry=0x7f070009;
        public static final int result_kanji_entry=0x7f07000a;
        public static final int result_latin_entry=0x7f07000b;
        public static final int search_button=0x7f070006;
        public static final int update_db=0x7f070010;
        public static final int update_db_menu=0x7f07000f;
    }
    public static final class layout {
        public static final int kana_memo_dlg=0x7f030000;
        public static final int lex_memo_dlg=0x7f030001;
        public static final int main=0x7f030002;
        public static final int result_list_entry=0x7f030003;
    }
    public static final class menu {
        public static final int root_menu=0x7f060000;
    }
    public static final class raw {
        public static final int lex=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050005;
        public static final int fr=0x7f050001;
        public static final int hiragana=0x7f050003;
        public static final int inu=0x7f050000;
        public static final int jp=0x7f050002;
        public static final int katagana=0x7f050004;
    }
}
