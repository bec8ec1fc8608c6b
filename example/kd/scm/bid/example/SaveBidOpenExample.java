/*
 * Starts the plug-in on the platform's stand-in: savebidopen on an opened bill of two experts, first
 * with a row that ticks neither review type, then with the second and a third expert. The tests build
 * their data with the same helpers.
 */
package kd.scm.bid.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.bid.business.basedata.serviceImpl.ProficientServiceImpl;
import kd.scm.bid.business.bill.serviceImpl.BidEvaluationServiceImpl;
import kd.scm.bid.business.bill.serviceImpl.BidOpenServiceImpl;
import kd.scm.bid.common.enums.BillStatusEnum;

/**
 * Each run builds its own project, three experts, a two-row opened bill and an opened evaluation
 * bill, then prints the state around two saves.
 */
public class SaveBidOpenExample {
    private static final String OPEN = BillStatusEnum.OPEN.getVal();

    public static void main(String[] args) throws ReflectiveOperationException {
        // bidevaluation is the project field that switches on the BidStepEnum.BidEvaluation step.
        DynamicObject project = create("bid_project", "bidevaluation", true);
        DynamicObject[] experts = new DynamicObject[3];
        for (int i = 0; i < experts.length; i++) {
            experts[i] = create("bid_proficient", "name", "expert " + (i + 1));
        }
        DynamicObject bill = create("bid_bidopen", "bidproject", project, "billstatus", OPEN);
        for (int i = 0; i < 2; i++) {
            // i = 0 ticks technical only and i = 1 commercial only, so the starting list covers
            // both review types.
            bill.getDynamicObjectCollection("bidopen_proficient").add(row(experts[i], i == 0, i == 1));
            // Links the first two experts to the project, so the first print lists expert 1 and
            // expert 2 as linked.
            new ProficientServiceImpl().insertProficientProByIds((Long) experts[i].getPkValue(), project);
        }
        // The tests expect an open save to replace this bill, so a changed id after the second
        // save shows the replacement.
        create("bid_bidevaluation", "bidproject", project, "billstatus", OPEN);
        print("before", bill, project);
        // Expert 2 ticks neither type here; the tests expect this save to be refused, with rows
        // and links left unchanged.
        System.out.println("refused: " + save(bill, row(experts[1], false, false)));
        print("after the refusal", bill, project);
        // Expert 2 technical and expert 3 commercial: the save is accepted, so they become the
        // bill's rows and its linked experts.
        save(bill, row(experts[1], true, false), row(experts[2], false, true));
        print("after", bill, project);
    }

    /** Runs savebidopen on an expert list of the bill with these rows, and returns the error messages. */
    public static List<String> save(DynamicObject bill, DynamicObject... rows) throws ReflectiveOperationException {
        // The list names its bill by id as a string, and create saves it, so each call stores one
        // more list.
        DynamicObject list = create("bid_bidopenproficient", "bidopen", bill.getPkValue().toString());
        list.getDynamicObjectCollection("bidopen_proficient").addAll(Arrays.asList(rows));
        return OperationServiceHelper.executeOperate("savebidopen", "bid_bidopenproficient", new DynamicObject[]{list});
    }

    /**
     * Pairs run name then value: create("bid_proficient", "name", "expert 1") sets name only, and
     * an odd count throws ArrayIndexOutOfBoundsException; the object is saved before it is
     * returned, so it already has an id.
     */
    public static DynamicObject create(String number, Object... fieldsAndValues) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(number);
        DynamicObject object = new DynamicObject(type);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        BusinessDataServiceHelper.save(type, new Object[]{object});
        return object;
    }

    public static DynamicObject row(DynamicObject expert, boolean technical, boolean commercial) {
        // The row is not saved and gets no id; callers place it in an entry collection.
        DynamicObject row = new DynamicObject(new EntityType("bidopen_proficient"));
        row.set("proficient", expert);
        row.set("proficient_technical", technical);
        row.set("proficient_commercial", commercial);
        return row;
    }

    private static void print(String when, DynamicObject bill, DynamicObject project) {
        QFilter[] byProject = new QFilter("bidproject", "=", project.getPkValue()).toArray();
        // Reloads the bill by id and follows each row's expert reference through proficient.id.
        System.out.println(when + ": bill experts " + names(new BidOpenServiceImpl().getBidOpenById((Long) bill.getPkValue())
                .getDynamicObjectCollection("bidopen_proficient").stream().map(row -> row.get("proficient.id")))
                + ", linked experts " + names(Stream.of(BusinessDataServiceHelper.load("bid_proficientpro", "proficient", byProject))
                .map(link -> link.get("proficient")))
                + ", evaluation bill " + new BidEvaluationServiceImpl().getEvaluationByProjectId((Long) project.getPkValue(), "id").getPkValue());
    }

    private static List<Object> names(Stream<Object> expertIds) {
        return expertIds.map(id -> BusinessDataServiceHelper.loadSingle(id, "bid_proficient").get("name")).collect(Collectors.toList());
    }
}
