/*
 * Describes a twenty-entity database schema to ObjectBox and returns a store builder set up with
 * it. builder() first calls getModel(), which gives a ModelBuilder the highest entity, index and
 * relation ids and then calls one buildEntity method per entity. Each of those methods declares
 * the entity's id pair, its properties with their type codes, flags and optional index ids, and
 * then closes the entity with entityDone(). The model bytes go into a new BoxStoreBuilder, after
 * which builder() registers each entity's info instance. All working state lives in the
 * ModelBuilder passed down the chain, and the class keeps no static fields.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Has only static methods and no fields, so each builder() call rebuilds the model from scratch
 * and separate calls share nothing.
 */
public class MyObjectBox {

  /**
   * Returns a new BoxStoreBuilder without opening anything; the caller can set more options and
   * must still build it into a store.
   */
  public static BoxStoreBuilder builder() {
    // getModel() runs first because the constructor takes the finished model bytes. The entity()
    // calls below then add the info objects that pair with the entities declared in those bytes.
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    // Registration follows the same alphabetical order as the calls in getModel(). A new entity
    // needs both a buildEntity method there and a registration line here.
    builder.entity(AdBasicInfo_.__INSTANCE);
    builder.entity(AdTacticsInfo_.__INSTANCE);
    builder.entity(AisleConfigInfo_.__INSTANCE);
    builder.entity(AisleStateInfo_.__INSTANCE);
    builder.entity(CashTransOrderSaveInfo_.__INSTANCE);
    builder.entity(CashlessTransOrderSaveInfo_.__INSTANCE);
    builder.entity(GoodsBasicInfo_.__INSTANCE);
    builder.entity(GoodsNutritionInfo_.__INSTANCE);
    builder.entity(MachineConfigInfo_.__INSTANCE);
    builder.entity(MachineStateSaveInfo_.__INSTANCE);
    builder.entity(MultipleOrderInfo_.__INSTANCE);
    builder.entity(OrderInfo_.__INSTANCE);
    builder.entity(PromotionInfo_.__INSTANCE);
    builder.entity(RealMachineStateInfo_.__INSTANCE);
    builder.entity(RepertorySaveInfo_.__INSTANCE);
    builder.entity(SaleControlInfo_.__INSTANCE);
    builder.entity(SaleDeviceInfo_.__INSTANCE);
    builder.entity(SurplusInventoryInfo_.__INSTANCE);
    builder.entity(SwallowCoinInfo_.__INSTANCE);
    builder.entity(UpgradeAisleDriveSoftwareInfo_.__INSTANCE);
    return builder;
  }

  /**
   * Builds the schema by handing one shared ModelBuilder to each buildEntity method in turn, then
   * serialises it into the byte array used by builder().
   */
  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // These values must equal the highest entity id pair declared below. Here 20 and its uid
    // belong to GoodsNutritionInfo, which holds the highest entity id even though it is built
    // eighth.
    modelBuilder.lastEntityId(20, 5448176908848531520L);
    // Index ids 1 to 10 are spread over seven entities. This pair, 10 with its uid, is the index
    // on GoodsNutritionInfo.goodsIdCode, which is the highest one.
    modelBuilder.lastIndexId(10, 751890303831128489L);
    // Both the id and the uid are zero because no entity below declares a relation.
    modelBuilder.lastRelationId(0, 0L);
    // The call order only sets the order of entities inside the model. Each method must reach
    // entityDone() before the next one opens its entity on the same builder.
    buildEntityAdBasicInfo(modelBuilder);
    buildEntityAdTacticsInfo(modelBuilder);
    buildEntityAisleConfigInfo(modelBuilder);
    buildEntityAisleStateInfo(modelBuilder);
    buildEntityCashTransOrderSaveInfo(modelBuilder);
    buildEntityCashlessTransOrderSaveInfo(modelBuilder);
    buildEntityGoodsBasicInfo(modelBuilder);
    buildEntityGoodsNutritionInfo(modelBuilder);
    buildEntityMachineConfigInfo(modelBuilder);
    buildEntityMachineStateSaveInfo(modelBuilder);
    buildEntityMultipleOrderInfo(modelBuilder);
    buildEntityOrderInfo(modelBuilder);
    buildEntityPromotionInfo(modelBuilder);
    buildEntityRealMachineStateInfo(modelBuilder);
    buildEntityRepertorySaveInfo(modelBuilder);
    buildEntitySaleControlInfo(modelBuilder);
    buildEntitySaleDeviceInfo(modelBuilder);
    buildEntitySurplusInventoryInfo(modelBuilder);
    buildEntitySwallowCoinInfo(modelBuilder);
    buildEntityUpgradeAisleDriveSoftwareInfo(modelBuilder);
    // Serialises everything added above into the byte array that the BoxStoreBuilder constructor
    // receives.
    return modelBuilder.build();
  }

  /**
   * Declares entity 1 with six properties and no index. Every property except id uses type code 9.
   */
  private static void buildEntityAdBasicInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AdBasicInfo");
    // Each id call takes a small local id and a long uid. The lastPropertyId pair must repeat the
    // highest property's pair, here 6 and adMd5Value's uid. Adding a property therefore means
    // giving it id 7 and updating this call to match.
    entityBuilder.id(1, 5887718766186068987L).lastPropertyId(6, 6890205910025836271L);
    // All twenty entities set the same entity flag value 1.
    entityBuilder.flags(1);
    // The id property here has type 6 and flags 3. Other entities use 131 (3 plus the 128 bit) or
    // 129 (1 plus the 128 bit), so the flag value differs from entity to entity and has to be
    // copied as it stands.
    entityBuilder.property("id", 6).id(1, 7760692585593336116L).flags(3);
    entityBuilder.property("adCode", 9).id(2, 4805964225278194352L);
    entityBuilder.property("adName", 9).id(3, 3908933361927554581L);
    entityBuilder.property("adDescribe", 9).id(4, 1179448904045826711L);
    entityBuilder.property("adNetAddress", 9).id(5, 5287166918635410966L);
    entityBuilder.property("adMd5Value", 9).id(6, 6890205910025836271L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 2 with seven properties and no index. Every property except id uses type code
   * 9, including startTime and stopTime.
   */
  private static void buildEntityAdTacticsInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AdTacticsInfo");
    entityBuilder.id(2, 5905108160232807328L).lastPropertyId(7, 6100570712454351247L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 7015756837336876761L).flags(3);
    entityBuilder.property("tacticsId", 9).id(2, 9203520779705883364L);
    entityBuilder.property("adLocation", 9).id(3, 7089312251269319675L);
    entityBuilder.property("adIndex", 9).id(4, 8279324611974882276L);
    entityBuilder.property("adLib", 9).id(5, 4460994995587779598L);
    entityBuilder.property("startTime", 9).id(6, 1527409165291576273L);
    entityBuilder.property("stopTime", 9).id(7, 6100570712454351247L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 3, which has 21 properties and three indexes with index ids 1 to 3.
   */
  private static void buildEntityAisleConfigInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AisleConfigInfo");
    entityBuilder.id(3, 4110121240966195434L).lastPropertyId(21, 3191163674336798761L);
    entityBuilder.flags(1);
    // The id flags are 131, the 128-bit variant shared with seven other entities in this file.
    entityBuilder.property("id", 6).id(1, 5493367077764548222L).flags(131);
    // Indexed properties in this file use flags 8 when the type is 6 and flags 2048 when the type
    // is 9. Each index id pair must be unique across the whole model.
    entityBuilder.property("cabinetNum", 6).id(2, 5169971736765569614L).flags(8).indexId(1, 6624142877330428164L);
    entityBuilder.property("aisleNum", 9).id(3, 1647285637535642708L).flags(2048).indexId(2, 4998199083704846324L);
    entityBuilder.property("aisleVariety", 5).id(4, 1158668226354912960L);
    entityBuilder.property("motorNum", 5).id(5, 2189425481107596440L);
    // aislePrice is the only property here with type code 8. The counts and limits around it use
    // code 5.
    entityBuilder.property("aislePrice", 8).id(6, 3421408038100214734L);
    entityBuilder.property("aisleCapacity", 5).id(7, 8319523051090288549L);
    entityBuilder.property("aisleThreshold", 5).id(8, 8138259143545886643L);
    entityBuilder.property("aisleRepertory", 5).id(9, 6905652519927249155L);
    entityBuilder.property("aisleIsForbid", 5).id(10, 9149523732596766155L);
    entityBuilder.property("goodsName", 9).id(11, 5282939876193644858L);
    entityBuilder.property("goodsCode", 9).id(12, 3966758503773333885L).flags(2048).indexId(3, 1743506881547244773L);
    entityBuilder.property("goodsDescribe", 9).id(13, 6259995776832512017L);
    entityBuilder.property("goodsSpecification", 9).id(14, 4382898442327195476L);
    entityBuilder.property("goodsImageNetPath", 9).id(15, 1459396263464441337L);
    entityBuilder.property("goodsVariety", 9).id(16, 3786377639603460472L);
    entityBuilder.property("goodsPriority", 9).id(17, 8632156591233748195L);
    entityBuilder.property("disableTime", 9).id(18, 6486543865618728637L);
    entityBuilder.property("edibleMode", 9).id(19, 8726063349397827534L);
    entityBuilder.property("ageLimit", 5).id(20, 5402494868784865409L);
    // isFillState is the only property in the whole model with type code 1.
    entityBuilder.property("isFillState", 1).id(21, 3191163674336798761L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 4. Its two indexes take ids 4 and 5, continuing after AisleConfigInfo's 1 to
   * 3.
   */
  private static void buildEntityAisleStateInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AisleStateInfo");
    entityBuilder.id(4, 4930803487826967019L).lastPropertyId(4, 5393677713458600358L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 275232155143719366L).flags(131);
    // cabinetId follows the same type 6, flags 8 indexed pattern as AisleConfigInfo.cabinetNum.
    entityBuilder.property("cabinetId", 6).id(2, 9004345141645958822L).flags(8).indexId(4, 6510963525750285261L);
    entityBuilder.property("aisleNum", 9).id(3, 4329931359141849061L).flags(2048).indexId(5, 1681804372822410014L);
    entityBuilder.property("aisleState", 5).id(4, 5393677713458600358L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 5 with fourteen properties and no index. Five money fields use type code 8,
   * and the identifiers, texts and sign use code 9.
   */
  private static void buildEntityCashTransOrderSaveInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CashTransOrderSaveInfo");
    entityBuilder.id(5, 5143650022391518739L).lastPropertyId(14, 3907930799767266571L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 6221788073761066519L).flags(3);
    entityBuilder.property("machineNum", 9).id(2, 3408231674608188934L);
    entityBuilder.property("transactionId", 9).id(3, 398191421618580550L);
    entityBuilder.property("cashOrderInfo", 9).id(4, 5453029220887734303L);
    entityBuilder.property("payType", 9).id(5, 7386823677703566100L);
    entityBuilder.property("shipTime", 9).id(6, 3971229825521601207L);
    entityBuilder.property("tradeMoney", 8).id(7, 498504683468916142L);
    entityBuilder.property("realInputMoney", 8).id(8, 2971889593675787626L);
    entityBuilder.property("changeMoney", 8).id(9, 1474690182429144435L);
    entityBuilder.property("promotionName", 9).id(10, 7095369009745747558L);
    entityBuilder.property("cashInputMoney", 8).id(11, 6929443599883738660L);
    entityBuilder.property("cashlessInputMoney", 8).id(12, 3843125245200804110L);
    entityBuilder.property("payDetail", 9).id(13, 6635729580212038140L);
    entityBuilder.property("sign", 9).id(14, 3907930799767266571L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 6 with eight properties. It repeats several property names from
   * CashTransOrderSaveInfo, but each property carries its own id pair; machineNum, for example,
   * has a different uid here.
   */
  private static void buildEntityCashlessTransOrderSaveInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CashlessTransOrderSaveInfo");
    entityBuilder.id(6, 7190383708428662071L).lastPropertyId(8, 6505934813198373871L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 3382284232424801786L).flags(3);
    entityBuilder.property("machineNum", 9).id(2, 4968288713443430363L);
    entityBuilder.property("transactionId", 9).id(3, 1247603602581201547L);
    entityBuilder.property("mobileOrderInfo", 9).id(4, 6456240856491533614L);
    entityBuilder.property("payType", 9).id(5, 3092079370319111933L);
    entityBuilder.property("shipTime", 9).id(6, 741705636274170439L);
    entityBuilder.property("promotionName", 9).id(7, 8275905187781896475L);
    entityBuilder.property("sign", 9).id(8, 6505934813198373871L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 7 with twelve properties. Only goodsInputCode is indexed, using index 6;
   * goodsIdCode has type 6 here but no index.
   */
  private static void buildEntityGoodsBasicInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GoodsBasicInfo");
    entityBuilder.id(7, 9207432811952147094L).lastPropertyId(12, 3369123154274556232L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 1547862057227947141L).flags(131);
    entityBuilder.property("goodsIdCode", 6).id(2, 1366702238689464333L);
    entityBuilder.property("goodsInputCode", 9).id(3, 4547064291020565914L).flags(2048).indexId(6, 5459394507519578327L);
    entityBuilder.property("goodsName", 9).id(4, 945129585849651537L);
    entityBuilder.property("goodsDescribe", 9).id(5, 591894379490366618L);
    entityBuilder.property("goodsSpecification", 9).id(6, 87857687157086766L);
    // goodsGuidancePrice and goodsTax use type code 8, while goodsAgeLimit uses 5.
    entityBuilder.property("goodsGuidancePrice", 8).id(7, 6311373384395676636L);
    entityBuilder.property("goodsImageNetPath", 9).id(8, 8775516891565640709L);
    entityBuilder.property("goodsNameEn", 9).id(9, 7392704016490866864L);
    entityBuilder.property("goodsTax", 8).id(10, 8035961988556267971L);
    entityBuilder.property("goodsAgeLimit", 5).id(11, 8862017664323582112L);
    entityBuilder.property("goodsMd5Value", 9).id(12, 3369123154274556232L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 20. This id pair and its index pair are the ones named in getModel()'s
   * lastEntityId and lastIndexId calls, so they must stay in step.
   */
  private static void buildEntityGoodsNutritionInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GoodsNutritionInfo");
    entityBuilder.id(20, 5448176908848531520L).lastPropertyId(4, 6859866241333830145L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 4642139172165749960L).flags(131);
    // goodsIdCode carries index 10, which is the highest index id in the model.
    entityBuilder.property("goodsIdCode", 6).id(2, 4274239994925863494L).flags(8).indexId(10, 751890303831128489L);
    entityBuilder.property("paramFlag", 5).id(3, 3344205124677147733L);
    entityBuilder.property("value", 9).id(4, 6859866241333830145L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 8, which with 31 properties is the largest entity here and has no index. Modes
   * and numeric settings use type code 5, while times, units and the defrost temperatures use code
   * 9.
   */
  private static void buildEntityMachineConfigInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MachineConfigInfo");
    entityBuilder.id(8, 5913636709673546918L).lastPropertyId(31, 3639332629433234558L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 4586605877192670250L).flags(131);
    // Unlike AisleStateInfo.cabinetId, this cabinetId has no flags and no index.
    entityBuilder.property("cabinetId", 6).id(2, 7904441744619204495L);
    entityBuilder.property("cabinetVariety", 5).id(3, 8927079637121675852L);
    entityBuilder.property("temperatureControlMode", 5).id(4, 6102745420814531482L);
    entityBuilder.property("temperatureUnit", 9).id(5, 5748415615650834666L);
    entityBuilder.property("temperatureMode", 5).id(6, 3365739520095651882L);
    entityBuilder.property("setTemperature", 5).id(7, 7909306678575619570L);
    entityBuilder.property("cabinetSaleMode", 9).id(8, 4374848159399904105L);
    entityBuilder.property("temperatureUpperLimit", 5).id(9, 7033387406689539175L);
    entityBuilder.property("temperatureLowerLimit", 5).id(10, 6303865517009062860L);
    entityBuilder.property("refrigerationStillTime", 5).id(11, 6208641003365371482L);
    entityBuilder.property("defrostRunTime", 5).id(12, 8477634691501727841L);
    entityBuilder.property("defrostStartTemperature", 9).id(13, 533672119324097470L);
    entityBuilder.property("defrostStopTemperature", 9).id(14, 7142103749946738577L);
    entityBuilder.property("rebootTime", 9).id(15, 8584956402746641730L);
    entityBuilder.property("lightControlMode", 5).id(16, 481440218197872593L);
    entityBuilder.property("lightMode", 5).id(17, 3308563480237140340L);
    entityBuilder.property("lightStartTime", 9).id(18, 8248320358715809378L);
    entityBuilder.property("lightStopTime", 9).id(19, 6613116809709947752L);
    entityBuilder.property("energySavingMode", 5).id(20, 5438598116413777619L);
    entityBuilder.property("energySavingStartTime", 9).id(21, 606563280531188682L);
    entityBuilder.property("energySavingStopTime", 9).id(22, 2657480766242765254L);
    entityBuilder.property("noDisturbMode", 5).id(23, 8793524469648651686L);
    entityBuilder.property("noDisturbStartTime", 9).id(24, 3656911277510680005L);
    entityBuilder.property("noDisturbStopTime", 9).id(25, 2909307575452996774L);
    entityBuilder.property("saleInspectionControlMode", 5).id(26, 7710306819738493492L);
    entityBuilder.property("saleInspectionForbidCount", 5).id(27, 1682804617465550287L);
    entityBuilder.property("liftMode", 5).id(28, 7455362351773998959L);
    entityBuilder.property("liftHeightData", 9).id(29, 7597223243039214645L);
    entityBuilder.property("waterValidTime", 5).id(30, 1631869616341443324L);
    entityBuilder.property("waterStillTime", 5).id(31, 3639332629433234558L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 9 with six properties and no index. It follows the machineNum-first, sign-last
   * layout that CashTransOrderSaveInfo and RepertorySaveInfo also use.
   */
  private static void buildEntityMachineStateSaveInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MachineStateSaveInfo");
    entityBuilder.id(9, 7556078453286740029L).lastPropertyId(6, 4095701415473225645L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 1787336601200043893L).flags(3);
    entityBuilder.property("machineNum", 9).id(2, 7790144285653299650L);
    entityBuilder.property("machineWorkState", 9).id(3, 2350593574427096015L);
    entityBuilder.property("machineStateInfo", 9).id(4, 8592187817114258963L);
    entityBuilder.property("time", 9).id(5, 2742083872121879618L);
    entityBuilder.property("sign", 9).id(6, 4095701415473225645L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 10 with nine properties. Only goodsCode is indexed, using index 7.
   */
  private static void buildEntityMultipleOrderInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MultipleOrderInfo");
    entityBuilder.id(10, 361137720334133336L).lastPropertyId(9, 7097650355838345005L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 8028435807650017871L).flags(3);
    entityBuilder.property("goodsCode", 9).id(2, 4014148436362652489L).flags(2048).indexId(7, 3818432092159819361L);
    entityBuilder.property("goodsName", 9).id(3, 6512139823873700682L);
    entityBuilder.property("goodsSpecification", 9).id(4, 132994257234867650L);
    entityBuilder.property("goodsDescribe", 9).id(5, 1582193973523448820L);
    entityBuilder.property("goodsNumber", 5).id(6, 2705415986366451333L);
    entityBuilder.property("goodsImageNetPath", 9).id(7, 357915728248737243L);
    // goodsItemPrice is the only property here with type code 8. goodsNumber uses code 5.
    entityBuilder.property("goodsItemPrice", 8).id(8, 4805166465460552816L);
    entityBuilder.property("shipAisleNum", 9).id(9, 7097650355838345005L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 11 with eight properties. orderTransNum carries index 8.
   */
  private static void buildEntityOrderInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OrderInfo");
    entityBuilder.id(11, 6849539699453955230L).lastPropertyId(8, 8176858954016686929L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 2018602846215123089L).flags(3);
    entityBuilder.property("orderTransNum", 9).id(2, 6366688656134702247L).flags(2048).indexId(8, 8679474640615332377L);
    entityBuilder.property("orderData", 9).id(3, 4553187731675184770L);
    // orderPayment and orderState use type code 5, while the other fields use code 9.
    entityBuilder.property("orderPayment", 5).id(4, 9075187591133410868L);
    entityBuilder.property("orderPromotion", 9).id(5, 3669959907072272246L);
    entityBuilder.property("orderState", 5).id(6, 4762813924886503225L);
    entityBuilder.property("orderTime", 9).id(7, 8389938371684508085L);
    entityBuilder.property("mobivendRequestId", 9).id(8, 8176858954016686929L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 12 with thirteen properties and no index. Its amount, percent and price fields
   * use type code 9 rather than 8, and promotionVariety uses code 6.
   */
  private static void buildEntityPromotionInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PromotionInfo");
    entityBuilder.id(12, 2569022249771785602L).lastPropertyId(13, 5994329630599472117L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 5304986242601980377L).flags(3);
    entityBuilder.property("promotionVariety", 6).id(2, 2851523161119033201L);
    entityBuilder.property("promotionPayWay", 9).id(3, 4842072507967376901L);
    entityBuilder.property("promotionGoods", 9).id(4, 2014191495326343257L);
    entityBuilder.property("promotionStartTime", 9).id(5, 3627555238022358815L);
    entityBuilder.property("promotionStopTime", 9).id(6, 3854999106798383504L);
    entityBuilder.property("promotionComplimentary", 9).id(7, 7509476738967936611L);
    entityBuilder.property("promotionTriggerAmount", 9).id(8, 2223619606741666673L);
    entityBuilder.property("promotionPreferentialAmount", 9).id(9, 5756791409240020534L);
    entityBuilder.property("promotionPercentValue", 9).id(10, 2883821983168878981L);
    entityBuilder.property("promotionCombinationPrice", 9).id(11, 8200149693406671369L);
    entityBuilder.property("promotionWinnerValue", 9).id(12, 6479459561234395317L);
    entityBuilder.property("promotionName", 9).id(13, 5994329630599472117L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 13 with nineteen properties. The three temperatures use type code 8, and every
   * switch and work state uses code 5.
   */
  private static void buildEntityRealMachineStateInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RealMachineStateInfo");
    entityBuilder.id(13, 2463353423173412453L).lastPropertyId(19, 6086063592774041973L);
    entityBuilder.flags(1);
    // This is the only id in the model with flags 129, which is 128 plus 1 and lacks the 2 bit
    // that flags 3 and 131 both contain.
    entityBuilder.property("id", 6).id(1, 4661770821574586358L).flags(129);
    // cabinetId has type 6 but, unlike the cabinet ids in AisleStateInfo, no index.
    entityBuilder.property("cabinetId", 6).id(2, 1676395743005051771L);
    entityBuilder.property("realCabinetTemperature", 8).id(3, 8080815425951904885L);
    entityBuilder.property("realDefrostTemperature", 8).id(4, 7742235025678296525L);
    entityBuilder.property("environmentTemperature", 8).id(5, 2074552405959492011L);
    entityBuilder.property("saleInspectionState", 5).id(6, 5220627462326639118L);
    entityBuilder.property("temperatureControlState", 5).id(7, 6103724606132398766L);
    entityBuilder.property("compressorWorkState", 5).id(8, 6909752858468269264L);
    entityBuilder.property("evaporationFanWorkState", 5).id(9, 3908314008426714273L);
    entityBuilder.property("hotWorkState", 5).id(10, 5336840916939599822L);
    entityBuilder.property("bottomSwitchState", 5).id(11, 6121784992953408626L);
    entityBuilder.property("fetchDoorSwitchState", 5).id(12, 7600918677019648104L);
    entityBuilder.property("originSwitchState", 5).id(13, 334612176623280436L);
    entityBuilder.property("gateFrontLimitSwitchState", 5).id(14, 199489049392930637L);
    entityBuilder.property("gateBackLimitSwitchState", 5).id(15, 2051084651979870699L);
    entityBuilder.property("machineWorkMode", 5).id(16, 2366772911726439004L);
    entityBuilder.property("machineState", 5).id(17, 7813213727428985834L);
    entityBuilder.property("coinWorkState", 5).id(18, 4532595829141094148L);
    entityBuilder.property("billWorkState", 5).id(19, 6086063592774041973L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 14 with four properties and no index: machineNum, adjustInfo and sign, all
   * type code 9.
   */
  private static void buildEntityRepertorySaveInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RepertorySaveInfo");
    entityBuilder.id(14, 3743309811651190630L).lastPropertyId(4, 3032039586784998731L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 8872209055458274408L).flags(3);
    entityBuilder.property("machineNum", 9).id(2, 5941713453658433988L);
    entityBuilder.property("adjustInfo", 9).id(3, 4041210587530132751L);
    entityBuilder.property("sign", 9).id(4, 3032039586784998731L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 15 with eight properties and no index. isValid uses type code 5, not the code
   * 1 used by isFillState.
   */
  private static void buildEntitySaleControlInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SaleControlInfo");
    entityBuilder.id(15, 8550152777497880848L).lastPropertyId(8, 1784367441290262899L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 1770534305862837956L).flags(3);
    entityBuilder.property("isValid", 5).id(2, 4967073239054845385L);
    entityBuilder.property("controlMode", 5).id(3, 5469784425144560869L);
    entityBuilder.property("controlTemperatureValue", 5).id(4, 2538495925551935172L);
    entityBuilder.property("weekendValue", 9).id(5, 3527646507382487672L);
    entityBuilder.property("startTime", 9).id(6, 1988108936529544977L);
    entityBuilder.property("endTime", 9).id(7, 1036993240457491015L);
    entityBuilder.property("goodsList", 9).id(8, 1784367441290262899L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 16 with 27 properties. It holds three groups of six properties each, with ids
   * 3 to 8, 9 to 14 and 15 to 20, followed by driveAddress and six version fields.
   */
  private static void buildEntitySaleDeviceInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SaleDeviceInfo");
    entityBuilder.id(16, 3588020370141861045L).lastPropertyId(27, 6494687584470563122L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 8281380368603851477L).flags(131);
    entityBuilder.property("cabinetId", 6).id(2, 5269796126561062409L);
    entityBuilder.property("coinChangerFeatureLevel", 9).id(3, 549966837738628289L);
    entityBuilder.property("coinChangerCurrencyCode", 9).id(4, 3528242139106456134L);
    entityBuilder.property("coinChangerManufacturerCode", 9).id(5, 6632806440109627942L);
    entityBuilder.property("coinChangerSerialNumber", 9).id(6, 6256404498965932328L);
    entityBuilder.property("coinChangerModel", 9).id(7, 5475897379915736506L);
    entityBuilder.property("coinChangerTubesInfo", 9).id(8, 2502655611536565150L);
    entityBuilder.property("billValidatorFeatureLevel", 9).id(9, 3615544767872297827L);
    entityBuilder.property("billValidatorCurrencyCode", 9).id(10, 568657797140192738L);
    entityBuilder.property("billValidatorManufacturerCode", 9).id(11, 6514764886340225363L);
    entityBuilder.property("billValidatorSerialNumber", 9).id(12, 2080777232393503999L);
    entityBuilder.property("billValidatorModel", 9).id(13, 2219128001627281347L);
    entityBuilder.property("billValidatorBillCountInfo", 9).id(14, 670321613952649798L);
    entityBuilder.property("cashlessFeatureLevel", 9).id(15, 7938660869692612702L);
    entityBuilder.property("cashlessCurrencyCode", 9).id(16, 6793791848155332513L);
    entityBuilder.property("cashlessManufacturerCode", 9).id(17, 7697558593039124200L);
    entityBuilder.property("cashlessSerialNumber", 9).id(18, 3713061959668399061L);
    entityBuilder.property("cashlessModel", 9).id(19, 976081287529728349L);
    entityBuilder.property("cashlessStateInfo", 9).id(20, 7459356278477176598L);
    // driveAddress is the only property here besides cabinetId that is not type code 9.
    entityBuilder.property("driveAddress", 5).id(21, 2335652603489299776L);
    entityBuilder.property("driveVersionValue", 9).id(22, 7259023249453918649L);
    entityBuilder.property("controlVersionValue", 9).id(23, 6511812617535430157L);
    entityBuilder.property("coldVersionValue", 9).id(24, 1962308486055134515L);
    entityBuilder.property("liftVersionValue", 9).id(25, 1226890517358180507L);
    entityBuilder.property("coinChangeVersion", 9).id(26, 71594994565147596L);
    entityBuilder.property("billValidatorVersion", 9).id(27, 6494687584470563122L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 17 with four properties. aisleNum carries index 9, while goodsCode has no
   * index here, unlike in AisleConfigInfo and MultipleOrderInfo.
   */
  private static void buildEntitySurplusInventoryInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SurplusInventoryInfo");
    entityBuilder.id(17, 6114376439930969867L).lastPropertyId(4, 1206811401415775657L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 6900297058328217568L).flags(131);
    entityBuilder.property("aisleNum", 9).id(2, 3204124642965826375L).flags(2048).indexId(9, 8888667194825043994L);
    entityBuilder.property("goodsCode", 9).id(3, 8192096352020742731L);
    entityBuilder.property("liftInventory", 5).id(4, 1206811401415775657L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 18 with four properties and no index. The two coin value fields use type code
   * 6, and resetNum uses code 5.
   */
  private static void buildEntitySwallowCoinInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SwallowCoinInfo");
    entityBuilder.id(18, 6917763239886590861L).lastPropertyId(4, 5033841301213025516L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 8013966459594204435L).flags(131);
    entityBuilder.property("curSwallowCoinValue", 6).id(2, 5754620234232197999L);
    entityBuilder.property("totalSwallowCoinValue", 6).id(3, 2607007718312574008L);
    entityBuilder.property("resetNum", 5).id(4, 5033841301213025516L);
    entityBuilder.entityDone();
  }

  /**
   * Declares entity 19 with six properties and no index. Its id flags are 3, unlike the 131 used
   * by SwallowCoinInfo.
   */
  private static void buildEntityUpgradeAisleDriveSoftwareInfo(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UpgradeAisleDriveSoftwareInfo");
    entityBuilder.id(19, 8577034035987472273L).lastPropertyId(6, 3553389274631415942L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 6303013883154978395L).flags(3);
    entityBuilder.property("infoVariety", 5).id(2, 883333906148775639L);
    entityBuilder.property("versionCode", 5).id(3, 9163103089725493478L);
    entityBuilder.property("versionName", 9).id(4, 839086041569188143L);
    entityBuilder.property("dataPackageItemNumber", 5).id(5, 6500161507538969226L);
    // fileCrcValue's pair, 6 with its uid, is the same pair passed to lastPropertyId above, so a
    // new property here would start at id 7.
    entityBuilder.property("fileCrcValue", 9).id(6, 3553389274631415942L);
    entityBuilder.entityDone();
  }
}
