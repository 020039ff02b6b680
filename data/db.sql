-- Builds the sample database the app ships as src/main/assets/db:
--   rm -f src/main/assets/db && sqlite3 src/main/assets/db < data/db.sql
-- version holds the app's versionCode; a start copies the asset again only when they differ.
CREATE TABLE version (version INTEGER);
INSERT INTO version VALUES (24);

CREATE TABLE it_chapter (_id INTEGER PRIMARY KEY, chapterid TEXT, title TEXT);
INSERT INTO it_chapter VALUES (1, 'CHAPTER I', 'Preliminary');
INSERT INTO it_chapter VALUES (2, 'CHAPTER II', 'Basis of charge');
INSERT INTO it_chapter VALUES (3, 'CHAPTER VI-A', 'Deductions in computing total income');
INSERT INTO it_chapter VALUES (4, 'RULES', 'Rules made under the Act');

-- link is column 3: Search reads it as the page's file name under assets/Files.
CREATE TABLE it_section (_id INTEGER PRIMARY KEY, sectionid TEXT, title TEXT, link TEXT,
    chapterid TEXT, chapter TEXT);
INSERT INTO it_section VALUES (1, 'SECTION 1', 'Short title, extent and commencement', 's1.htm', 'CHAPTER I', 'ITAT-1');
INSERT INTO it_section VALUES (2, 'SECTION 2', 'Definitions', 's2.htm', 'CHAPTER I', 'ITAT-1');
INSERT INTO it_section VALUES (3, 'SECTION 4', 'Charge of income-tax', 's4.htm', 'CHAPTER II', 'ITAT-1');
INSERT INTO it_section VALUES (4, 'SECTION 5', 'Scope of total income', 's5.htm', 'CHAPTER II', 'ITAT-1');
INSERT INTO it_section VALUES (5, 'SECTION 80C', 'Deduction for savings and insurance', 's80c.htm', 'CHAPTER VI-A', 'ITAT-2');
INSERT INTO it_section VALUES (6, 'SECTION 80G', 'Deduction for donations to certain funds', 's80g.htm', 'CHAPTER VI-A', 'ITAT-2');
INSERT INTO it_section VALUES (7, 'RULE 5', 'Depreciation allowance', 'rule5.htm', 'RULES', 'ITAT-3');

CREATE TABLE it_itat_chapter (_id INTEGER PRIMARY KEY, chapterid TEXT, title TEXT);
INSERT INTO it_itat_chapter VALUES (1, 'ITAT-1', 'Charge and scope');
INSERT INTO it_itat_chapter VALUES (2, 'ITAT-2', 'Deductions');
INSERT INTO it_itat_chapter VALUES (3, 'ITAT-3', 'Rules');

-- Filled by pushed updates; read is 1 while unread and 0 once opened.
CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, meta_title TEXT, title TEXT,
    description TEXT, link TEXT, time TEXT, read INTEGER);
