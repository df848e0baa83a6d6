/*
 * Browses for one service type over mDNS: each run asks for PTR records of the stored name and
 * lists a pointer for every service registered on this JmDNS instance as a known answer. No state
 * is kept beyond the name, so the same question goes out on every run.
 */
package app.discovery2;

import java.io.IOException;

import javax.jmdns.ServiceInfo;

import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;

import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;
import javax.jmdns.impl.tasks.resolver.DNSResolverTask;

public class ServiceQuerier extends DNSResolverTask {

    private final String serviceName;

    public ServiceQuerier(JmDNSImpl dns, String name) {
        super(dns);

        this.serviceName = name;
    }

    @Override
    public String getName() {
        return "ServiceResolver(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override
    protected DNSOutgoing addAnswers(DNSOutgoing out) throws IOException {
        long now = System.currentTimeMillis();
        // one pointer record per registered service
        for (ServiceInfo info : getDns().getServices().values()) {
            // Pointers are built afresh from each registered service's type and qualified name
            // with a 3600-second TTL, and services of every type are included, not only those
            // matching serviceName.
            out = addAnswer(out, new DNSRecord.Pointer(info.getType(), DNSRecordClass.CLASS_IN, false, 3600, info.getQualifiedName()), now);
        }
        return out;
    }

    @Override
    protected DNSOutgoing addQuestions(DNSOutgoing out) throws IOException {
        return addQuestion(out, DNSQuestion.newQuestion(this.serviceName, DNSRecordType.TYPE_PTR, DNSRecordClass.CLASS_IN, false));
    }

    @Override
    protected String description() {
        return "querying service";
    }
}
