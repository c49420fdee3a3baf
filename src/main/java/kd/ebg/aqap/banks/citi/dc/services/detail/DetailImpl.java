/*
 * Serves both current and historical account-detail queries from transaction rows already stored
 * locally, with no bank round-trip. detail and hisDetail run the same repository query for the
 * context's customer, the request's account, currency and date range. parseDetail then turns each
 * stored OverseaDetail into a DetailInfo. Because no bank message is built or read, pack and parse
 * return null. Every stored row must carry a CREDIT or DEBIT flag; one row with any other value
 * aborts the whole query with a service exception.
 */
package kd.ebg.aqap.banks.citi.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        //从已入库的海外明细中查询
        EBContext context = EBContext.getContext();
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        // The customer ID comes from the thread's EBContext and the account number from the
        // request, so rows of other customers or accounts are never returned.
        List<OverseaDetail> lists = bean.queryDetail(context.getCustomID(), startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());
        List<DetailInfo> detailInfos = parseDetail(request, lists);
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Maps the rows one to one, in repository order. Account number, name and bank name always
     * come from the request's account, not from the row. An empty row list yields an empty detail
     * list.
     */
    private List<DetailInfo> parseDetail(BankDetailRequest request, List<OverseaDetail> lists) {
        BankAcnt acnt = request.getAcnt();
        List<DetailInfo> detailList = new ArrayList<>(16);
        for (int i = 0; i < lists.size(); i++) {
            OverseaDetail overseaDetail = lists.get(i);
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());
            detail.setTransDate(overseaDetail.getTxDate());
            // Stored rows hold only a date, so the transaction time is always midnight of that
            // date.
            detail.setTransTime(overseaDetail.getTxDate().atTime(0, 0, 0));
            String cdFlag = overseaDetail.getCordFlag();//是否借贷
            BigDecimal amount = overseaDetail.getTxAmt();//交易金额
            // The flag is compared ignoring case. The amount goes to exactly one side and the
            // other side is set to zero. Example: a DEBIT row of 50.00 gives debit 50.00 and
            // credit 0.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(amount);
                detail.setDebitAmount(BigDecimalHelper.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimalHelper.ZERO);
                detail.setDebitAmount(amount);
            } else { //不应该有其他的类型
                // The exception stops the loop, so no partial list is returned when one row has an
                // unknown flag.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u4ea4\u6613\u660e\u7ec6\u8fd4\u56de\u672a\u77e5\u7684'\u501f\u8d37\u6807\u5fd7':%1$s,\u65e0\u6cd5\u786e\u5b9a\u8be5\u7b14\u4ea4\u6613\u7684\u501f\u8d37\u7c7b\u578b\u3002",
                        "DetailImpl_2",
                        "ebg-aqap-banks-citi-dc",
                        new Object[0])
                        ,cdFlag));
            }
            String extField1 = overseaDetail.getExtField1();//客户参考号 里面的内容为交易流水号,KD开头的
            String transType = overseaDetail.getTransType();
            // The reference is used as the payment detail sequence ID only when it is non-empty,
            // starts with "KD", is exactly 10 characters long and the transaction type is not
            // "NCHG". For example, "KD12345678" qualifies, while "KD123" or any reference on an
            // NCHG row does not.
            if (StringUtils.isNotEmpty(extField1) && extField1.startsWith("KD") && extField1.length() == 10 && !"NCHG".equals(transType)) {
                detail.setPayBankDetailSeqID(extField1);
            }
            detail.setCurrency(overseaDetail.getCurrency());//币种
            BigDecimal balance = overseaDetail.getBalance();//余额
            // A null stored balance leaves the DetailInfo balance unset instead of setting it to
            // zero.
            if (balance != null) {
                detail.setBalance(balance);
            }
            detail.setOppAccNo(overseaDetail.getBenefitAccNo());//对方账号
            detail.setOppAccName(overseaDetail.getBenefitAccName());//对方户名
            detail.setOppBankName(overseaDetail.getBenefitBankName());//对方银行名称
            detail.setExplanation(overseaDetail.getExplanation());//用途
            //设置给业务个性化处理使用
            String extBizField = overseaDetail.getExtBizField();
            if (StringUtils.isNotEmpty(extBizField)) {
                // The JSON text built from tag 61 when the statement was parsed is passed through
                // unchanged for business-specific handling.
                detail.setJsonMap(extBizField);
            }
            detailList.add(detail);
        }
        return detailList;
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }


    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String s) {
        return null;
    }

    /**
     * Runs the same query and mapping as detail, so historical and current requests return
     * identical data for the same range.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        EBContext context = EBContext.getContext();
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        List<OverseaDetail> lists = bean.queryDetail(
                context.getCustomID(),
                startDate,
                endDate,
                request.getAcnt().getAccNo(),
                request.getBankCurrency()
        );
        List<DetailInfo> detailInfos = parseDetail(request, lists);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Identifies this implementation as the "detail" business service.
        return "detail";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
