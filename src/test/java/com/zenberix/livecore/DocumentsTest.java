/*
 * Checks how the live room's document list and page view follow added, deleted and turned pages.
 * The stub room starts with lesson d1, three pages, after the whiteboard. The list is flat: one
 * entry per page, each with a page number across the whole list and an index within its document.
 * Adding or deleting a document therefore renumbers what follows. Tests act either as teacher
 * through DocListVM and PPTVM or as a student receiving a raw teacher's triggers, and one uploads
 * an image that becomes a page.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.PPTVM;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class DocumentsTest extends LiveRoomTestBase {

    @Test
    public void pageListFollowsDocumentsAddedAndDeleted() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        DocListVM docs = room.getDocListVM();
        // the whiteboard and the three pages of the seeded lesson
        await(() -> docs.getDocList().size() == 4);
        List<LPDocListViewModel.DocModel> pages = docs.getDocList();
        // Entry 2 is d1's second page: its URL carries page 2 while its index is 1, so URLs count
        // from 1 and indexes from 0.
        assertTrue(pages.get(2).url.startsWith("http://doc.docimg.example/5001/page_2.png"));
        assertEquals(1, pages.get(2).index);

        // The two new pages are appended after the existing four, at positions 4 and 5.
        docs.addDocument("6001", ".pdf", "Lesson 2", 800, 600, "http://doc.docimg.example/6001/page", 2, true);
        await(() -> docs.getDocList().size() == 6);
        assertEquals("Lesson 2", docs.getDocList().get(4).name);
        // Page numbers run across the whole list, so the second new page is 5, not 1.
        assertEquals(5, docs.getDocList().get(5).page);

        // Deleting d1 removes its three pages: 6 minus 3 leaves the whiteboard and the two new
        // pages, and Lesson 2's first page moves from 4 to 1.
        docs.deleteDocument("d1");
        await(() -> docs.getDocList().size() == 3);
        assertEquals("Lesson 2", docs.getDocList().get(1).name);
        assertEquals(1, docs.getDocList().get(1).page);
        assertEquals(2, servers.room(ROOM_ID).documents().size());
    }

    @Test
    public void teacherTurnsThePageForEveryone() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        RawUser student = rawUser("s2", 0);
        // Starts at -1 so that any page shown, 0 included, counts as an update.
        final int[] shown = {-1};
        PPTVM ppt = room.newPPTVM(new PPTVM.LPPPTFragmentInterface() {
            @Override
            public void setDocList(List<LPDocListViewModel.DocModel> docList) {
            }

            @Override
            public void updatePage(int page, boolean action) {
                shown[0] = page;
            }

            @Override
            public void setMaxPage(int maxPage) {
            }

            @Override
            public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
            }
        });
        ppt.start();
        await(() -> room.getDocListVM().getDocList().size() == 4);

        // The 2 is d1's own page index, while updatePage reports list position 3, because the
        // whiteboard sits in front.
        ppt.changePage("d1", 2);
        await(() -> shown[0] == 3);
        assertEquals(3, ppt.getCurrentPage());
        await(() -> student.has("page_change"));
        // Other users receive the page within the document, 2, not the list position.
        assertEquals(2, student.get("page_change").get("page").getAsInt());
    }

    @Test
    public void currentPageStaysPutWhenAnEarlierDocumentIsDeleted() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        DocListVM docs = room.getDocListVM();
        PPTVM ppt = room.newPPTVM(new PPTVM.LPPPTFragmentInterface() {
            @Override
            public void setDocList(List<LPDocListViewModel.DocModel> docList) {
            }

            @Override
            public void updatePage(int page, boolean action) {
            }

            @Override
            public void setMaxPage(int maxPage) {
            }

            @Override
            public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
            }
        });
        ppt.start();
        await(() -> docs.getDocList().size() == 4);
        docs.addDocument("6001", ".pdf", "Lesson 2", 800, 600, "http://doc.docimg.example/6001/page", 2, true);
        await(() -> docs.getDocList().size() == 6);
        // Page 1 of n1, Lesson 2's second page, sits at list position 5 before the delete.
        ppt.changePage("n1", 1);
        await(() -> docs.getDocPageIndex() == 5);

        // the three pages of the seeded lesson, before the current one, go
        docs.deleteDocument("d1");
        await(() -> docs.getDocList().size() == 3);
        // Three earlier entries go, so the current position moves from 5 to 2 while it still shows
        // n1 page 1.
        assertEquals(2, docs.getDocPageIndex());
        assertEquals("n1", docs.getDocList().get(docs.getDocPageIndex()).docId);
        assertEquals(1, docs.getDocList().get(docs.getDocPageIndex()).index);
    }

    @Test
    public void studentsPageResetsOnlyWhenItsDocumentIsDeleted() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        DocListVM docs = room.getDocListVM();
        await(() -> docs.getDocList().size() == 4);
        teacher.send("{message_type:'doc_add_trigger', doc:{number:'6001', ext:'.pdf', name:'Lenses', page_info:{width:800,"
                + " height:600, total_pages:2, is_doc:true, url_prefix:'http://doc.docimg.example/6001/page'}}}");
        teacher.send("{message_type:'page_change_trigger', doc_id:'d1', page:2}");
        // Page 2 of d1 is list position 3, and both the added document and the page turn must
        // arrive before the checks.
        await(() -> docs.getDocList().size() == 6 && docs.getDocPageIndex() == 3);

        // n1 lies after the current page, so removing its two entries leaves position 3 unchanged.
        teacher.send("{message_type:'doc_del_trigger', doc_id:'n1'}");
        await(() -> docs.getDocList().size() == 4);
        assertEquals(3, docs.getDocPageIndex());

        teacher.send("{message_type:'doc_del_trigger', doc_id:'d1'}");
        // Only the whiteboard remains, and with the shown document gone the page resets to 0
        // rather than being shifted.
        await(() -> docs.getDocList().size() == 1);
        assertEquals(0, docs.getDocPageIndex());
    }

    @Test
    public void uploadedImageBecomesAPage() throws Exception {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        DocListVM docs = room.getDocListVM();
        await(() -> docs.getDocList().size() == 4);
        File image = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 64, 0, 0, 0, 48, 8, 2, 0, 0, 0});
        }
        final Boolean[] added = new Boolean[1];
        // The upload emits a Boolean; the array stays null until it does, which await waits on.
        docs.uploadImageToPPT(image.getAbsolutePath()).subscribe(ok -> added[0] = ok);
        await(() -> added[0] != null);
        assertEquals(true, added[0]);
        // The image becomes one new entry after the four, at position 4.
        await(() -> docs.getDocList().size() == 5);
        // Width and height were never passed in, so they must be read from the uploaded file.
        assertEquals(64, docs.getDocList().get(4).width);
        assertEquals(48, docs.getDocList().get(4).height);
    }
}
