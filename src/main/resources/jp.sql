create table jf (_id integer primary key, kana text, kanji text, latin text);
insert into jf (kana, kanji, latin) values
('いぬ', '犬', 'inu (n) chien'),
('こいぬ', '子犬', 'koinu (n) chiot'),
('いぬごや', '犬小屋', 'inugoya (n) niche'),
('ねこ', '猫', 'neko (n) chat'),
('たべる', '食べる', 'taberu (v1) manger'),
('のむ', '飲む', 'nomu (v5) boire'),
('たかい', '高い', 'takai (adj-i) haut, cher'),
('しずか', '静か', 'shizuka (adj-na) calme'),
('とても', '', 'totemo (adv) (uk) très'),
('パン', '', 'pan (n) (P) pain');
