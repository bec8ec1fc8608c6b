/*
 * Tests the savebidopen plug-in through SaveBidOpenExample.save, then reads the bill's stored
 * rows, the project's expert links and its evaluation bills back. JUnit builds a fresh instance
 * per test, and with it a fresh project, fresh experts and a fresh opened bill, while the static
 * store keeps earlier tests' objects; each lookup filters by this test's project or bill.
 */
package kd.scm.bid.opplugin.bill;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kd.scm.bid.example.SaveBidOpenExample.create;
import static kd.scm.bid.example.SaveBidOpenExample.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.bid.business.basedata.serviceImpl.ProficientServiceImpl;
import kd.scm.bid.common.enums.BillStatusEnum;
import kd.scm.bid.example.SaveBidOpenExample;

public class BidOpenProficientOperationServicePluginTest {
    private static final String OPEN = BillStatusEnum.OPEN.getVal();
    /**
     * Expected once any evaluation bill of the project has a started status.
     */
    private static final String STARTED = "评标专家正在评标或已评标完成，不允许调整。";
    private final DynamicObject project = create("bid_project", "bidevaluation", true);
    private final DynamicObject x = create("bid_proficient"), y = create("bid_proficient"), z = create("bid_proficient");
    private final DynamicObject bill = create("bid_bidopen", "bidproject", project, "billstatus", OPEN);

    @Test
    public void replacesTheStoredRowsWithCopiesOfTheIncomingOnes() throws Exception {
        addRows(x);
        DynamicObject incoming = row(y, true, false);
        incoming.set("proficient_comment", "note");
        incoming.set("seq", 1);
        incoming.set("selectionmethod", "random");
        assertEquals(emptyList(), save(incoming, row(z, false, true)));
        for (String field : asList("proficient", "proficient_technical", "proficient_commercial", "proficient_comment", "seq", "selectionmethod")) {
            // Compared with equals, so a copied row passes as well as the incoming object itself.
            assertEquals(incoming.get(field), rows().get(0).get(field));
        }
        assertEquals(asList(y, z), rows().stream().map(row -> row.get("proficient")).collect(Collectors.toList()));
    }

    @Test
    public void relinksTheExpertsOnlyWhileTheBillIsOpen() throws Exception {
        // x and y start linked; the open save should swap x for z.
        addRows(x, y);
        save(row(y, true, false), row(z, false, true));
        assertEquals(asList(y.getPkValue(), z.getPkValue()), linked());
        // bill is the stored object, so this status reaches the next save without being saved; the
        // links then stay put.
        bill.set("billstatus", "A");
        save(row(x, true, true));
        assertEquals(asList(y.getPkValue(), z.getPkValue()), linked());
    }

    @Test
    public void replacesAnOpenEvaluationBillWithANewOne() throws Exception {
        save(row(x, true, true));
        assertEquals(0, evaluations().length);
        Object old = create("bid_bidevaluation", "bidproject", project, "billstatus", OPEN).getPkValue();
        // The open bill gives way to exactly one new one, with a new id and the opened status.
        save(row(x, true, true));
        assertEquals(1, evaluations().length);
        assertNotEquals(old, evaluations()[0].getPkValue());
        assertEquals(OPEN, evaluations()[0].getString("billstatus"));
    }

    @Test
    public void refusesAnIncompleteExpertListOrAStartedEvaluation() throws Exception {
        addRows(x);
        assertRefused(asList("“评标专家”不允许为空。"));
        // One row ticking neither type refuses the whole list with a single message.
        assertRefused(asList("存在未设置“评标内容”的专家分录，不允许提交。"), row(y, true, true), row(x, true, true), row(z, false, false));
        assertRefused(asList("技术标评标专家不能为空"), row(y, false, true));
        assertRefused(asList("商务标评标专家不能为空"), row(y, true, false));
        // An online evaluation in status A is enough to refuse the save.
        create("bid_onlinebideval", "bidproject", project, "billstatus", "A");
        assertRefused(asList(STARTED), row(y, true, true));
        // A started evaluation bill adds its own message after STARTED.
        create("bid_bidevaluation", "bidproject", project, "billstatus", "C");
        assertRefused(asList(STARTED, "已开始评标或已评标完成，不允许调整。"), row(y, true, true));
    }

    @Test
    public void passesWhatTheProjectDoesNotAskFor() throws Exception {
        // project is the stored object too; with this doctype a commercial-only list passes.
        project.set("doctype", "BUSSINESS");
        assertEquals(emptyList(), save(row(y, false, true)));
        // With evaluation off, even a row ticking neither type is stored.
        project.set("bidevaluation", false);
        assertEquals(emptyList(), save(row(z, false, false)));
        assertEquals(z, rows().get(0).get("proficient"));
    }

    @Test
    public void leavesOtherOperationsAlone() {
        addRows(x);
        DynamicObject list = create("bid_bidopenproficient", "bidopen", bill.getPkValue().toString());
        list.getDynamicObjectCollection("bidopen_proficient").add(row(y, true, true));
        // Calls the hook directly with the key save, skipping the validators; the rows must not
        // change.
        new BidOpenProficientOperationServicePlugin().beginOperationTransaction(new BeginOperationTransactionArgs("save", new DynamicObject[]{list}));
        assertEquals(x, rows().get(0).get("proficient"));
    }

    private void assertRefused(List<String> messages, DynamicObject... incoming) throws Exception {
        // rows() is the live stored collection, so it is copied before the save to compare against
        // afterwards.
        List<DynamicObject> stored = new ArrayList<>(rows());
        assertEquals(messages, save(incoming));
        assertEquals(stored, rows());
    }

    private List<String> save(DynamicObject... incoming) throws Exception {
        return SaveBidOpenExample.save(bill, incoming);
    }

    private void addRows(DynamicObject... experts) {
        // Writes straight into the stored bill, bypassing the plug-in, and links each expert to
        // the project.
        for (DynamicObject expert : experts) {
            rows().add(row(expert, true, true));
            new ProficientServiceImpl().insertProficientProByIds((Long) expert.getPkValue(), project);
        }
    }

    private List<DynamicObject> rows() {
        // The stored bill's own collection, created empty on first read, so additions change the
        // store.
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "bid_bidopen").getDynamicObjectCollection("bidopen_proficient");
    }

    private List<Object> linked() {
        // Links hold the expert's id, so results compare with getPkValue, in the order the links
        // were stored.
        return Stream.of(BusinessDataServiceHelper.load("bid_proficientpro", "proficient", byProject()))
                .map(link -> link.get("proficient")).collect(Collectors.toList());
    }

    private DynamicObject[] evaluations() {
        return BusinessDataServiceHelper.load("bid_bidevaluation", "billstatus", byProject());
    }

    private QFilter[] byProject() {
        return new QFilter("bidproject", "=", project.getPkValue()).toArray();
    }
}
