#!/usr/bin/env python3
# Makes src/main/res/raw/koala.db, the seed database that DownLoadDb copies to <SD>/koala/koala.db on
# first use: the empty downloadinfo table with the columns DownLoadDb reads and writes.
import os, sqlite3
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src/main/res/raw/koala.db")
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("""CREATE TABLE downloadinfo (courseId TEXT, courseTitle TEXT, groupTitle TEXT,
    dataLong INTEGER, chapterName TEXT, sectionId TEXT, sectionName TEXT, loadConunt INTEGER,
    countData INTEGER, chapterId TEXT, childTitle TEXT, ccid TEXT, videoUrl TEXT, isDownload TEXT,
    isOver TEXT, demo TEXT, teacherName TEXT, cover TEXT, downLoadPath TEXT, progress INTEGER,
    status INTEGER, progressText TEXT, csort TEXT, ssort TEXT)""")
db.commit()
db.close()
