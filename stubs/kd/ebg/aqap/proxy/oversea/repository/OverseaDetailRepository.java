/*
 * Stands in for the host program's store of the statement details that the handlers return.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

public class OverseaDetailRepository {
    private final List<OverseaDetail> details = new CopyOnWriteArrayList<>();

    public void save(List<OverseaDetail> rows) {
        details.addAll(rows);
    }

    public List<OverseaDetail> queryDetail(String customId, LocalDate startDate, LocalDate endDate, String accNo, String currency) {
        return details.stream()
                .filter(row -> customId.equals(row.getCustomId()) && accNo.equals(row.getNumber()) && currency.equals(row.getCurrency()))
                .filter(row -> !row.getTxDate().isBefore(startDate) && !row.getTxDate().isAfter(endDate))
                .collect(Collectors.toList());
    }
}
