package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.ChapterInfo;

/** Told when a chapter of the local side list is picked. */
interface ChapterEntryListener {
    void onEntrySelected(ChapterInfo entry);
}
