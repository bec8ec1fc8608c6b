/*
 * Handles the savebidopen operation on the bid-opening expert list. A validator first checks that
 * a project with evaluation switched on has experts covering both technical and commercial review,
 * and that no evaluation has started yet. The transaction step then reloads the stored bid-open
 * bill named by each entity, replaces its expert entries with copies of the incoming rows, and
 * saves it. When that bill is in OPEN status, the project-expert links are removed for the old
 * experts and added for the new ones. If the project includes an evaluation step, an existing
 * evaluation bill is deleted and a step is created from the bid-open step.
 */
package kd.scm.bid.opplugin.bill;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.bid.business.basedata.IProficientService;
import kd.scm.bid.business.basedata.serviceImpl.ProficientServiceImpl;
import kd.scm.bid.business.bill.IBidEvaluationService;
import kd.scm.bid.business.bill.IBidOpenService;
import kd.scm.bid.business.bill.IBidProjectService;
import kd.scm.bid.business.bill.serviceImpl.BidEvaluationServiceImpl;
import kd.scm.bid.business.bill.serviceImpl.BidOpenServiceImpl;
import kd.scm.bid.business.bill.serviceImpl.BidProjectServiceImpl;
import kd.scm.bid.business.helper.BidStepInteractiveHelper;
import kd.scm.bid.common.enums.BidStepEnum;
import kd.scm.bid.common.enums.BillStatusEnum;

public class BidOpenProficientOperationServicePlugin extends AbstractOperationServicePlugIn {
    /**
     * The services are created once per plugin instance; the inner validator also uses
     * bidOpenService through the enclosing instance.
     */
    private IBidOpenService bidOpenService = new BidOpenServiceImpl();
    private IBidProjectService projectService = new BidProjectServiceImpl();
    private IBidEvaluationService evaluationService=new BidEvaluationServiceImpl();
    private IProficientService proficientService = new ProficientServiceImpl();
    /**
     * Asks for these fields to be loaded on the operation's data entities, since the validator and
     * the transaction read the bidopen id and the expert entry with its two review flags.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("bidopen_proficient");
        e.getFieldKeys().add("bidopen");
        e.getFieldKeys().add("proficient_technical");
        e.getFieldKeys().add("proficient_commercial");
    }

    /**
     * Acts only on savebidopen; each data entity loads, rewrites and saves its own bid-open bill
     * independently of the others.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        String key = args.getOperationKey();
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObject bidOpen = null;
        Long id = null;
        MainEntityType type = null;
        if (StringUtils.equals("savebidopen", key)) {
            // Loaded once before the loop and used only when an existing evaluation bill has to be
            // deleted.
            MainEntityType evaluationType = EntityMetadataCache.getDataEntityType("bid_bidevaluation");
            DynamicObject project=null;
            for (DynamicObject obj : dataEntities) {
                type = EntityMetadataCache.getDataEntityType("bid_bidopen");
                // The entity's bidopen field holds the id of the stored bill; that reloaded bill,
                // not the incoming entity, is what gets saved.
                id = obj.getLong("bidopen");
                bidOpen = bidOpenService.getBidOpenById(id);
                // The project id comes from the stored bill, so the project links and evaluation
                // lookups below follow that bill's project.
                Long projectId = bidOpen.getLong("bidproject.id");
                project=projectService.getBidProjectAllById(projectId);
                String billstatus=bidOpen.getString("billstatus");
                DynamicObjectCollection beforeColls = bidOpen.getDynamicObjectCollection("bidopen_proficient");
                // Links are maintained only in OPEN status: every expert on the stored entries is
                // unlinked here, then each incoming expert is linked again in the copy loop.
                // Example: stored X and Y, incoming Y and Z gives deletes for X and Y, then
                // inserts for Y and Z, leaving Y and Z linked.
                if(StringUtils.equals(billstatus,BillStatusEnum.OPEN.getVal())){
                    for(DynamicObject beforeColl:beforeColls){
                        proficientService.deleteProficientProByField(beforeColl.getDynamicObject("proficient").getLong("id"),project);
                    }
                }

                // 保存评标专家及分录信息 begin
                EntityType proType = type.getAllEntities().get("bidopen_proficient");
                DynamicObjectCollection coll = obj.getDynamicObjectCollection("bidopen_proficient");
                // Clearing the entry before building its replacement means the saved bill holds
                // exactly the copied rows and none of the stored ones.
                bidOpen.set("bidopen_proficient", null);
                // The new collection is parented to the stored bill so its rows belong to that
                // bill when it is saved.
                DynamicObjectCollection newColl = new DynamicObjectCollection(proType, bidOpen);
                for(DynamicObject row : coll) {
                    // Each row is a fresh object of the entry type that carries only the fields
                    // set below; other fields on the incoming row are not copied.
                    DynamicObject copy = new DynamicObject(proType);
                    copy.set("proficient",row.get("proficient"));
                    copy.set("proficient_technical", row.get("proficient_technical"));
                    copy.set("proficient_commercial", row.get("proficient_commercial"));
                    copy.set("proficient_comment", row.get("proficient_comment"));
                    copy.set("seq", row.get("seq"));
                    copy.set("selectionmethod", row.get("selectionmethod"));

                    DynamicObject proficient = row.getDynamicObject("proficient");
                    if(StringUtils.equals(billstatus,BillStatusEnum.OPEN.getVal())){
                        // Every incoming row must have an expert set in OPEN status, because its
                        // id is read directly to create the project link.
                        proficientService.insertProficientProByIds(proficient.getLong("id"),project);

                    }
                    newColl.add(copy);
                }
                bidOpen.set("bidopen_proficient", newColl);
                // Saves the rebuilt bill through the bid-open entity type loaded for this entity.
                BusinessDataServiceHelper.save(type,new Object[]{bidOpen});
                // 保存评标专家及分录信息 end
                //评标开启后，开标保存删除评标信息，并且强制开标。
                if(BidStepInteractiveHelper.checkContainStep(bidOpen.getLong("bidproject.id"), BidStepEnum.BidEvaluation)){
                    // Only the id is loaded, which is enough for the delete; when the project has
                    // no evaluation bill, neither the delete nor the step creation happens.
                    DynamicObject evaluation = evaluationService.getEvaluationByProjectId(projectId, "id");
                    if(evaluation!=null){
                        DeleteServiceHelper.delete(evaluationType,new Object[]{evaluation.get("id")});
                        // Runs only after the evaluation bill is deleted, asking the bid-open
                        // service to create the next step from the bid-open step for this project.
                        bidOpenService.createNextStep(project, BidStepEnum.BidOpen);
                    }

                }

            }
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Registers the validator below, whose error messages can reject the save for individual
        // entities.
        args.addValidator(new ValidatorForBidOpenProficient());
    }

    /**
     * Declared as an inner class so that it can use the plugin's bidOpenService field.
     */
    private class ValidatorForBidOpenProficient extends AbstractValidator {
        @Override
        public void validate() {
            String key = getOperateKey();
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            if (StringUtils.equals("savebidopen", key)) {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObjectCollection proficients = (DynamicObjectCollection)dataEntity.getValue("bidopen_proficient");
                    // The bidopen value is read as a string and parsed as a long, so it must hold
                    // a numeric id or parsing throws.
                    String bidOpen = (String)dataEntity.getValue("bidopen");
                    DynamicObject openObj=bidOpenService.getBidOpenById(Long.parseLong(bidOpen));
                    DynamicObject bidProject=openObj.getDynamicObject("bidproject");
                    // All expert and evaluation checks run only when the project's bidevaluation
                    // flag is set; otherwise the entity passes unchecked.
                    Boolean isEva=bidProject.getBoolean("bidevaluation");
                    if(isEva){
                        if(proficients == null||proficients.size()==0) {
                            addErrorMessage(dataEntity,ResManager.loadKDString("“评标专家”不允许为空。", "BidOpenProficientOperationServicePlugin_2", "scm-bid-opplugin", new Object[0]));
                        }else {
                            // hasUntickedRow marks a row with neither review type ticked; hasTechnical
                            // and hasCommercial record whether any row covers each type.
                            Boolean hasUntickedRow = false;
                            boolean hasTechnical = false;
                            // For a project whose doctype is BUSSINESS, the technical requirement
                            // counts as already met, so only a commercial expert is required.
                            if ("BUSSINESS".equals(bidProject.getString("doctype"))){
                                hasTechnical = true;
                            }
                            boolean hasCommercial = false;
                            for (DynamicObject proficient : proficients) {
                                Boolean isTech = proficient.getBoolean("proficient_technical");
                                Boolean isCom = proficient.getBoolean("proficient_commercial");
                                if (!isTech && !isCom) {
                                    hasUntickedRow = true;
                                }
                                // Once an unticked row is found and both types are covered, the scan stops early.
                                if (hasUntickedRow && hasCommercial && hasTechnical) {
                                    break;
                                }
                                if (!hasTechnical) {
                                    hasTechnical = proficient.getBoolean("proficient_technical");
                                }
                                if (!hasCommercial) {
                                    hasCommercial = proficient.getBoolean("proficient_commercial");
                                }
                            }
                            //先判断设置 技术标 商务标状态
                            if (hasUntickedRow) {
                                // The branches are ordered so that at most one expert message is
                                // added per entity: an unticked row first, then no coverage at
                                // all, then a missing technical or commercial expert. Example: on
                                // a project that is not BUSSINESS, two rows ticked only commercial
                                // give hasTechnical false and hasCommercial true, so the
                                // technical-expert message is added.
                                addErrorMessage(dataEntity, ResManager.loadKDString("存在未设置“评标内容”的专家分录，不允许提交。", "BidOpenProficientOperationServicePlugin_3", "scm-bid-opplugin", new Object[0]));
                            } else if (!hasTechnical && !hasCommercial) {
                                addErrorMessage(dataEntity, ResManager.loadKDString("存在未设置“评标内容”的专家分录，不允许提交。", "BidOpenProficientOperationServicePlugin_3", "scm-bid-opplugin", new Object[0]));
                            } else if(!hasTechnical){
                                addErrorMessage(dataEntity,ResManager.loadKDString("技术标评标专家不能为空", "BidOpenProficientOperationServicePlugin_4", "scm-bid-opplugin", new Object[0]));
                            }else if(!hasCommercial){
                                addErrorMessage(dataEntity,ResManager.loadKDString("商务标评标专家不能为空", "BidOpenProficientOperationServicePlugin_5", "scm-bid-opplugin", new Object[0]));
                            }
                        }
                        // Runs whether or not an expert error was already added, so one entity can
                        // collect several messages.
                        checkEvaluationStarted(dataEntity,bidProject);
                    }
                }
            }
        }

        /**
         * Queries the project's online evaluation bills and then its evaluation bills, loading
         * only their status. If any bill of either kind has status A, B or C, an error is added,
         * with at most one message for each kind. When no bills are found, nothing is added.
         */
        public void checkEvaluationStarted(ExtendedDataEntity exDataEntity,DynamicObject bidProject){
            //判断批量评标是否评标完成
            QFilter qFilter = new QFilter("bidproject", "=", bidProject.getPkValue());
            DynamicObject[] onlinebidevalArr = BusinessDataServiceHelper.load("bid_onlinebideval", "billstatus",  qFilter.toArray());
            if (onlinebidevalArr.length > 0) {
                boolean hasEval = Arrays.stream(onlinebidevalArr).anyMatch(
                        item -> Arrays.asList("A", "B", "C").contains(item.getString("billstatus")));
                if (hasEval) {
                    this.addErrorMessage(exDataEntity, ResManager.loadKDString("评标专家正在评标或已评标完成，不允许调整。", "BidOpenProficientOperationServicePlugin_6", "scm-bid-opplugin", new Object[0]));
                }
            }
            qFilter = new QFilter("bidproject", "=", bidProject.getPkValue());
            DynamicObject[] bidevalArr = BusinessDataServiceHelper.load("bid_bidevaluation", "billstatus",  qFilter.toArray());
            if (bidevalArr.length > 0) {
                boolean hasEval = Arrays.stream(bidevalArr).anyMatch(
                        item -> Arrays.asList("A", "B", "C").contains(item.getString("billstatus")));
                if (hasEval) {
                    this.addErrorMessage(exDataEntity, ResManager.loadKDString("已开始评标或已评标完成，不允许调整。", "BidOpenProficientOperationServicePlugin_7", "scm-bid-opplugin", new Object[0]));
                }
            }

        }
    }
}
